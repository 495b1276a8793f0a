/*
 * 地图SDK的替身(stand-in)，为本项目编写：地图控制器。
 * 移动地图中心、设置缩放级别，并让MapView重新布局、重绘。
 */
package com.baidu.mapapi;

/**
 * Each call goes straight to the owning MapView's MoveTo or ZoomTo.
 */
public class MapController {
	private final MapView m_mapView;
	
	MapController(MapView mapView) {
		m_mapView = mapView;
	}
	
	// 移动地图中心到pt(替身不做动画，直接移动)
	public void animateTo(GeoPoint pt) {
		m_mapView.MoveTo(pt);
	}
	
	public void setCenter(GeoPoint pt) {
		m_mapView.MoveTo(pt);
	}
	
	public void setZoom(int iZoom) {
		m_mapView.ZoomTo(iZoom);
	}
}
