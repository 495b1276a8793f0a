/*
 * 地图SDK的替身(stand-in)，为本项目编写：地理坐标点。
 * 纬度、经度以百万分之一度(微度)保存，不可修改。
 */
package com.baidu.mapapi;

/**
 * Points are equal exactly when both microdegree values match, and hashCode is 31*lat+lon.
 */
public class GeoPoint {
	private final int m_iLatE6;	// 纬度(微度)
	private final int m_iLonE6;	// 经度(微度)
	
	public GeoPoint(int iLatE6, int iLonE6) {
		m_iLatE6 = iLatE6;
		m_iLonE6 = iLonE6;
	}
	
	public int getLatitudeE6() {
		return m_iLatE6;
	}
	
	public int getLongitudeE6() {
		return m_iLonE6;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof GeoPoint))
			return false;
		GeoPoint pt = (GeoPoint)obj;
		return m_iLatE6 == pt.m_iLatE6 && m_iLonE6 == pt.m_iLonE6;
	}
	
	@Override
	public int hashCode() {
		return 31 * m_iLatE6 + m_iLonE6;
	}
}
