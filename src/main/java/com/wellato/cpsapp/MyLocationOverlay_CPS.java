/*
 * Extends the map library's my-location overlay so that, when the application's work mode is 1, a
 * tap's map point is passed to the owning MainActivity's onRegPS. The tap is then handled by the
 * base overlay as usual.
 */
package com.wellato.cpsapp;

import android.content.Context;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

public class MyLocationOverlay_CPS extends MyLocationOverlay {
    private MainActivity mContext;
    
    public MyLocationOverlay_CPS(Context context, MapView mapView) {
        super(context, mapView);
        // The cast throws ClassCastException unless the overlay is built with a MainActivity as
        // its context.
        mContext = (MainActivity) context;
    }
    
    
    @Override
    public boolean onTap(GeoPoint pt, MapView mv) {
    	CPSApp app = (CPSApp)mContext.getApplication();    	 
    	//车位登记模式下，点击位置登记车位
    	if (app.m_iCurWorkModel == 1)  
    	   mContext.onRegPS(pt);
    	
    	return super.onTap(pt, mv);
    }
}
