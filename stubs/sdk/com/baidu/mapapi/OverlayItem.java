/*
 * 地图SDK的替身(stand-in)，为本项目编写：图层上的一个标注(位置、标题、说明)。
 */
package com.baidu.mapapi;

/**
 * Point, title and snippet are fixed at construction and have no setters.
 */
public class OverlayItem {
	private final GeoPoint m_point;
	private final String m_strTitle;
	private final String m_strSnippet;
	
	public OverlayItem(GeoPoint point, String title, String snippet) {
		m_point = point;
		m_strTitle = title;
		m_strSnippet = snippet;
	}
	
	public GeoPoint getPoint() {
		return m_point;
	}
	
	public String getTitle() {
		return m_strTitle;
	}
	
	public String getSnippet() {
		return m_strSnippet;
	}
}
