/*
 * 地图SDK的替身(stand-in)，为本项目编写：周边POI检索。
 * 在类路径资源places.txt(每行：名称<TAB>地址<TAB>纬度微度<TAB>经度微度，#开头为注释)中
 * 找出名称或地址含关键字、且在指定半径(米)内的地点，按距离由近到远排列，
 * 通过调用线程Looper上的Handler异步回调监听器。
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MKSearch {
	public static final int TYPE_POI_LIST = 0;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	
	private static final double EARTH_RADIUS = 6371000.0;	// 地球平均半径(米)
	
	private MKSearchListener m_listener = null;
	
	public MKSearch() {
	}
	
	public boolean init(MKSearchListener listener) {
		m_listener = listener;
		return true;
	}
	
	/**
	 * 在pt周围radius米内检索名称或地址含key的地点
	 * 返回0表示检索已开始，-1表示参数不对
	 */
	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		Looper looper = Looper.myLooper();
		if (m_listener == null || key == null || key.length() == 0 || pt == null || radius <= 0 || looper == null)
			return -1;
		
		// Unlike the real SDK's network search, this stub reads and filters places.txt
		// synchronously before returning 0; only the listener callback is deferred by posting it
		// to the caller's looper.
		final ArrayList<MKPoiInfo> lsPoi = SearchNearBy(LoadPlaces(), key, pt, radius);
		final MKSearchListener listener = m_listener;
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				if (lsPoi.isEmpty())
					listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
				else
					listener.onGetPoiResult(new MKPoiResult(lsPoi), TYPE_POI_LIST, 0);
			}
		});
		return 0;
	}
	
	// 从地点表中筛选并按距离排序
	static ArrayList<MKPoiInfo> SearchNearBy(ArrayList<MKPoiInfo> lsPlaces, String key, final GeoPoint pt, int radius) {
		ArrayList<MKPoiInfo> lsPoi = new ArrayList<MKPoiInfo>();
		for (MKPoiInfo info : lsPlaces) {
			if (!info.name.contains(key) && !info.address.contains(key))
				continue;
			if (Distance(pt, info.pt) <= radius)
				lsPoi.add(info);
		}
		
		Collections.sort(lsPoi, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Double.compare(Distance(pt, a.pt), Distance(pt, b.pt));
			}
		});
		return lsPoi;
	}
	
	// 两点间的地面距离(米)，半正矢(haversine)公式
	static double Distance(GeoPoint pt1, GeoPoint pt2) {
		double dLat1 = Math.toRadians(pt1.getLatitudeE6() / 1e6);
		double dLat2 = Math.toRadians(pt2.getLatitudeE6() / 1e6);
		double dLatDiff = dLat2 - dLat1;
		double dLonDiff = Math.toRadians((pt2.getLongitudeE6() - pt1.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLatDiff / 2) * Math.sin(dLatDiff / 2)
				+ Math.cos(dLat1) * Math.cos(dLat2) * Math.sin(dLonDiff / 2) * Math.sin(dLonDiff / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
	
	// 读入地点表，读不到时为空表
	static ArrayList<MKPoiInfo> LoadPlaces() {
		ArrayList<MKPoiInfo> lsPlaces = new ArrayList<MKPoiInfo>();
		InputStream in = MKSearch.class.getResourceAsStream("places.txt");
		if (in == null)
			return lsPlaces;
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				String strLine;
				while ((strLine = reader.readLine()) != null) {
					if (strLine.trim().length() == 0 || strLine.startsWith("#"))
						continue;
					String [] temp = strLine.split("\t");
					MKPoiInfo info = new MKPoiInfo();
					info.name = temp[0];
					info.address = temp[1];
					info.pt = new GeoPoint(Integer.parseInt(temp[2].trim()), Integer.parseInt(temp[3].trim()));
					lsPlaces.add(info);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lsPlaces;
	}
}
