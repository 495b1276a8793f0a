/*
 * 地图SDK的替身(stand-in)，为本项目编写：一个POI(兴趣点)的名称、地址和位置。
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;		// 名称
	public String address;	// 地址
	public GeoPoint pt;		// 位置
}
