/*
 * 地图SDK的替身(stand-in)，为本项目编写：地理坐标与屏幕像素之间的换算。
 * 由MapView.getProjection()提供，以地图中心为屏幕中心线性换算。
 */
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	// 地理坐标 -> 像素坐标，out为null时新建Point
	Point toPixels(GeoPoint in, Point out);
	
	// 像素坐标 -> 地理坐标
	GeoPoint fromPixels(int x, int y);
}
