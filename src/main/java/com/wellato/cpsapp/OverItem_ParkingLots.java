/*
 * Shows the parking lots inside the visible map area as markers labelled with their empty-space
 * count. RefreshData computes the visible bounding box in microdegrees and starts a DataWorkThread
 * whose messages reach GetPSLotsHandler. On success the handler rebuilds the items, packing each
 * lot's id and counts into the item snippet, then repopulates and redraws the map. On an error
 * message it shows a toast and opens Login for code 401. Tapping a marker either passes its point
 * to registration, or unpacks the snippet into the shared popup, adds the distance from the
 * current location, and records the lot id and point on MainActivity.
 */
package com.wellato.cpsapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.struct.ParkingSpaceLot;
import com.wellato.cpsapp.util.MathTool;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

// 车位场地列表显示
public class OverItem_ParkingLots extends ItemizedOverlay<OverlayItem>{
	/**
	 * Rebuilt from scratch on every successful response; createItem and size read it.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	
	private Drawable m_marker;
	private MainActivity mContext;

    private double mLat1 = 39.90923;  
    private double mLon1 = 116.397428;  
    private double mLat2 = 39.9022;  
    private double mLon2=116.3922; 
    
	//构造ItemizedOverlay
	public OverItem_ParkingLots(Drawable marker, Context context){
		super(boundCenterBottom(marker));
		m_marker = marker;

		// populate is not called here; the first successful response is what populates the
		// overlay.
		mContext = (MainActivity)context;
	};
	
	// 显示Toast消息
	public void ShowMsg(String strMsg){
		Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
	}
	
	// 刷新车位列表数据
	public void RefreshData() {
		GeoPoint centerPoint = MainActivity.m_mainactivity.mMapView.getMapCenter();
        int tbSpan = MainActivity.m_mainactivity.mMapView.getLatitudeSpan();
        int lrSpan = MainActivity.m_mainactivity.mMapView.getLongitudeSpan();
        
		DataWorkThread dataWorkThread = new DataWorkThread(GetPSLotsHandler, 4);
		// The box is the centre plus or minus half of each span, e.g. centre latitude 30000000
		// with a span of 10000 gives 29995000 to 30005000.
		dataWorkThread.m_iLatMin = centerPoint.getLatitudeE6() - tbSpan / 2;
		dataWorkThread.m_iLatMax = centerPoint.getLatitudeE6() + tbSpan / 2;
		dataWorkThread.m_iLonMin = centerPoint.getLongitudeE6() - lrSpan / 2;
		dataWorkThread.m_iLonMax = centerPoint.getLongitudeE6() + lrSpan / 2;
		// The request is sent with a count of 20, stored as a short.
		dataWorkThread.m_sCount = (short) 20;
		
		dataWorkThread.start();	
	}
	
	/**
	 * 从网络接口获得车位场地信息
	 * */
	private Handler GetPSLotsHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result r = null;
			if (msg.obj != null) {
				r = (Result)msg.obj;
			}
			
			switch (msg.what){
				// 网络接口返回出错
				case 0:
					if (r.errMsg != null) 
						ShowMsg(r.errMsg);	// 弹出错误消息提示
					
					if (r.errCode == 401){	// 未登录状态跳转到Login画面
						Intent loginIntent = new Intent(mContext, Login.class);
						mContext.startActivity(loginIntent);
					}
					break;
				
				// 网络接口返回正常
				case 1:
					if (msg.obj != null) {
						List<ParkingSpaceLot> lsPSLots = r.lsPSLot;
						
						// Cleared even when the lot list is null, so a null list removes all
						// markers.
						GeoList.clear();
						if (lsPSLots != null) {
							for (int i = 0; i < lsPSLots.size(); i++) {
								// 根据返回的信息更新车位图层
								ParkingSpaceLot psLot = lsPSLots.get(i);
								
								GeoPoint p = new GeoPoint(psLot.getLat(), psLot.getLon());
								
								// The title is the empty-space count, which draw paints next to
								// the marker.
								String strTitle = String.format("%d", psLot.getEmptyCount());
								// A lot with id 17, 40 spaces, 12 empty and 5 free becomes
								// "17,40,12,5"; onTap reads indices 0 to 3 in this same order.
								String strSnippet = String.format("%d,%d,%d,%d", 
																	psLot.getID(), 
																	psLot.getPSCount(), 
																	psLot.getEmptyCount(),
																	psLot.getFreeCount());
								
								GeoList.add(new OverlayItem(p, strTitle, strSnippet));
							}
						}
						
						// Repopulating after every clear, even an empty one, stops the base
						// overlay from keeping items that were removed.
						populate();
						
						// 将图层显示到MapView 
						MainActivity.m_mainactivity.mMapView.invalidate();
					}
					break;
			}
	    }
	};
	
	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}


	//必须，需要多少个overlay
	@Override
	public int size() {
		return GeoList.size();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		super.draw(canvas, mapView, shadow);      
	    Projection projection = mapView.getProjection();
	    // Labels are drawn from the last item to the first, in black 15-pixel text at each
	    // projected point.
	    for (int index = size() - 1; index >= 0; index--){
	    	OverlayItem overLayItem = getItem(index);
	    	String title = overLayItem.getTitle();
			Point point = projection.toPixels(overLayItem.getPoint(), null);
	    	Paint paintText = new Paint();   
	    	
	    	paintText.setColor(Color.BLACK);   
	    	paintText.setTextSize(15);   
	    	canvas.drawText(title, point.x, point.y, paintText);
	  	}
	    boundCenterBottom(m_marker);
	}
	
	
	
	
	//处理点击事件,i是第几个overlay
	@Override
	protected boolean onTap(int i) {
		CPSApp app = (CPSApp)mContext.getApplication();
		if (app.m_iCurWorkModel == 1)	{ // 登记车位	
			mContext.onRegPS(getItem(i).getPoint());			
		} else {
			//处理弹出的泡泡
			OverlayItem itemParkingLot = getItem(i);
			
			// 获得车位场地信息
			String snippet = itemParkingLot.getSnippet();
			// Splitting the snippet built in the handler gives the id, total, empty and free
			// counts in that order.
			String [] strPLotInfo = snippet.split(",");
	 	   
			this.setFocus(itemParkingLot);  		
	 	   
			GeoPoint pt = itemParkingLot.getPoint();
			// With no current location known, the popup shows 50 metres.
			double dDistance = 50;
			if (MainActivity.m_mainactivity.m_ptCurLocation != null)
				dDistance = MathTool.DistanceOfTwoPoints(pt.getLatitudeE6(), pt.getLongitudeE6(), 
						MainActivity.m_mainactivity.m_ptCurLocation.getLatitudeE6(), 
						MainActivity.m_mainactivity.m_ptCurLocation.getLongitudeE6());
			// Anchors the shared popup's bottom centre to the tapped lot's point.
			MainActivity.m_mainactivity.mMapView.updateViewLayout(MainActivity.m_mainactivity.mPopView,
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
							MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));
			
			TextView tvTotal = (TextView)MainActivity.m_mainactivity.mPopView.findViewById(R.id.plot_total);
			// Counts are zero-padded to four digits, so 7 shows as "0007".
			tvTotal.setText(String.format("车位：%04d", Integer.parseInt(strPLotInfo[1])));
			
			TextView tvEmpty = (TextView)MainActivity.m_mainactivity.mPopView.findViewById(R.id.plot_empty);
			tvEmpty.setText(String.format("空闲：%04d", Integer.parseInt(strPLotInfo[2])));
			
			TextView tvFreeCharge = (TextView)MainActivity.m_mainactivity.mPopView.findViewById(R.id.plot_freecharge);
			tvFreeCharge.setText(String.format("免费：%04d", Integer.parseInt(strPLotInfo[3])));
			
			TextView tvDistance = (TextView)MainActivity.m_mainactivity.mPopView.findViewById(R.id.plot_distance);
			// Distance is rounded to whole metres, e.g. 123.6 shows as 124.
			tvDistance.setText(String.format("距离：%.0f米", dDistance));
			
			// The chosen lot's id and point are kept on MainActivity after the popup is shown.
			MainActivity.m_mainactivity.m_lCurPLotIdx = Long.parseLong(strPLotInfo[0]);
			MainActivity.m_mainactivity.m_lCurPLotPt = pt;
			
			MainActivity.m_mainactivity.mPopView.setVisibility(View.VISIBLE);
		}
		
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){ 
		// Any tap on the map hides the popup; the base class's result is then returned.
		MainActivity.m_mainactivity.mPopView.setVisibility(View.GONE);
	    return super.onTap(pt, mapView); 
	}
}
