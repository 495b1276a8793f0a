/*
 * 地图SDK的替身(stand-in)，为本项目编写：POI检索结果(按距离由近到远排列的POI列表)。
 */
package com.baidu.mapapi;

import java.util.ArrayList;

/**
 * getAllPoi hands out the stored list itself.
 */
public class MKPoiResult {
	private final ArrayList<MKPoiInfo> m_lsPoi;
	
	MKPoiResult(ArrayList<MKPoiInfo> lsPoi) {
		m_lsPoi = lsPoi;
	}
	
	public ArrayList<MKPoiInfo> getAllPoi() {
		return m_lsPoi;
	}
	
	public int getNumPois() {
		return m_lsPoi.size();
	}
}
