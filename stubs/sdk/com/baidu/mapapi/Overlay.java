/*
 * 地图SDK的替身(stand-in)，为本项目编写：地图图层基类。
 * MapView按图层列表顺序调用draw绘制，点击地图时从最上层起调用onTap。
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Both defaults do nothing: draw paints nothing and onTap declines.
 */
public abstract class Overlay {
	// 绘制图层，默认不画
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
	
	// 地图被点击，返回true表示已处理
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
