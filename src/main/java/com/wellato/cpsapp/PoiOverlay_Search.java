/*
 * Map overlay of POI search results that shows a tapped result's name in a short toast, using the
 * main activity's static reference as context.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.PoiOverlay;

/**
 * 继承自PoiOverlay类，点击POI时提示其名称
 */
public class PoiOverlay_Search extends PoiOverlay {

	public PoiOverlay_Search(Activity activity, MapView mapView,MKSearch search) {
		super(activity, mapView, search);
	}

	//点击POI时提示其名称
	@Override
	protected boolean onTap(int i) {
		int iCount = mList.size();
		// Taps on an index outside the result list show nothing, yet still report as handled.
		if (i < iCount){
			Toast.makeText(MainActivity.m_mainactivity, mList.get(i).name, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return super.onTap(pt, mapView);
	}

}
