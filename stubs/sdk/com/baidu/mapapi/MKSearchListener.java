/*
 * 地图SDK的替身(stand-in)，为本项目编写：检索结果的回调接口。
 */
package com.baidu.mapapi;

/**
 * Declares only the POI result callback.
 */
public interface MKSearchListener {
	// iError为0时result为结果，无结果时为MKSearch.ERROR_RESULT_NOT_FOUND且result为null
	void onGetPoiResult(MKPoiResult result, int type, int iError);
}
