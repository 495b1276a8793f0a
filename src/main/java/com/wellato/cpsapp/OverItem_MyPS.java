/*
 * Shows the user's own parking space as a single marker on a Baidu map overlay, with a popup
 * describing it. RefreshData starts a DataWorkThread whose messages reach GetMyPSHandler. On
 * success the handler stores the returned ParkingSpace in m_myPS under m_lock4myPS, replaces the
 * overlay's only item, re-centres the map and calls ShowPopWindow, which fills the popup from
 * m_myPS. On an error message it shows a toast and, for code 401, opens Login. Tapping the marker
 * either hands its point to registration or refreshes again; tapping elsewhere on the map hides
 * the popup and removes this overlay from the map.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.DbDictionary;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.util.TypeConverter;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 个人车位显示
public class OverItem_MyPS extends ItemizedOverlay<OverlayItem>{
	/**
	 * Backing list for createItem and size; populate must run after every change, or the base
	 * overlay keeps drawing the old items.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Drawable m_marker;
	private MainActivity mContext;
	/**
	 * Written by the handler and read by ShowPopWindow, both inside synchronized blocks on
	 * m_lock4myPS.
	 */
	public ParkingSpace m_myPS = null;	// 个人车位信息
	public Object m_lock4myPS = new Object();
	
	//构造ItemizedOverlay
	public OverItem_MyPS(Drawable marker, Context context){
		super(boundCenterBottom(marker));
		m_marker = marker;
		mContext = (MainActivity)context;
		// Populating the still-empty list gives the base class a starting item count of zero.
		populate();
	};
	
	// 显示Toast消息
	public void ShowMsg(String strMsg){
		Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
	}
	
	// 刷新个人车位数据
	public void RefreshData() {
		// Each call starts a new thread, so repeated taps can leave several requests pending, each
		// handled as its message arrives.
		DataWorkThread dataWorkThread = new DataWorkThread(GetMyPSHandler, 8);
		dataWorkThread.start();	
	}
	
	/**
	 * 从网络接口获得车位信息
	 * */
	private Handler GetMyPSHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result r = null;
			if (msg.obj != null) {
				r = (Result)msg.obj;
			}
			
			// By the case comments, what 0 is an error result and what 1 a normal one; any other
			// value is ignored.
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
						GeoPoint p = null;
						
						synchronized (m_lock4myPS) {
							// r.ps may be null, in which case p stays null and the marker, map
							// centre and popup are left unchanged.
							m_myPS = r.ps;
							
							if (m_myPS != null)
								p = new GeoPoint(m_myPS.getLat(), m_myPS.getLon());
						}
						
						if (p != null) {
							// Clearing before adding keeps exactly one item, which is what
							// ShowPopWindow's getItem(0) relies on.
							GeoList.clear();
							
							// draw paints each title as a label, so a single space leaves this
							// marker with no visible text.
							String strTitle = " ";
							String strSnippet = " ";
							
							GeoList.add(new OverlayItem(p, strTitle, strSnippet));
							
							populate();
				            						
							// 将地图中心往个人车位移动
							MainActivity.m_mainactivity.mMapView.getController().animateTo(p);
							// 显示泡泡窗口
							ShowPopWindow();
						}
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
	    // Items are walked from last to first, and each title is painted in black 15-pixel text at
	    // its projected pixel position, over the markers drawn by super.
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
	
	// 显示泡泡窗口
	private void ShowPopWindow() {
		//处理弹出的泡泡
		OverlayItem itemPS = getItem(0);
		// Focusing the item before repositioning the popup ties the popup to this marker.
		this.setFocus(itemPS);  		
 	   
		GeoPoint pt = itemPS.getPoint();
		// Anchors the popup's bottom centre to the marker's geographic point, so it sits above the
		// marker and moves with the map.
		MainActivity.m_mainactivity.mMapView.updateViewLayout(MainActivity.m_mainactivity.mPopView_MyPS,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
						MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER));

		// Each popup field is set only when its value is non-null; otherwise the text from an
		// earlier refresh stays on screen.
		synchronized (m_lock4myPS) {
			if (m_myPS != null) {
				byte [] bPhoto = m_myPS.getPhoto();
				if (bPhoto != null) {
					ImageView imgUser = (ImageView)MainActivity.m_mainactivity.mPopView_MyPS.findViewById(R.id.imageView_User);
					imgUser.setImageBitmap(TypeConverter.bytesToBitmap(bPhoto));
				}
				
				if (m_myPS.getNickName() != null) {
					TextView tvUserNickName = (TextView)MainActivity.m_mainactivity.mPopView_MyPS.findViewById(R.id.myps_user);
					tvUserNickName.setText(String.format("占  用  者：%s", m_myPS.getNickName()));
				}
				
				Date dtUseBeginTime = m_myPS.getUseBeginTime();
				if ( dtUseBeginTime != null) {
					TextView tvUserNickName = (TextView)MainActivity.m_mainactivity.mPopView_MyPS.findViewById(R.id.myps_begintime);
					// Start time is shown to the minute, in year-month-day hour:minute order.
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String strTime = format.format(new Date(dtUseBeginTime.getTime()));
					tvUserNickName.setText(String.format("开始时间：%s", strTime));
				}
				
				if (m_myPS.getStatus() != null) {
					TextView tvUserNickName = (TextView)MainActivity.m_mainactivity.mPopView_MyPS.findViewById(R.id.myps_status);
					tvUserNickName.setText(String.format("车位状态：%s", DbDictionary.GetPSStatus(m_myPS.getStatus())));
				}
			}
		}
		
		MainActivity.m_mainactivity.mPopView_MyPS.setVisibility(View.VISIBLE);
	}
	
	//处理点击事件,i是第几个overlay
	@Override
	protected boolean onTap(int i) {
		CPSApp app = (CPSApp)mContext.getApplication();
		// In work model 1 a tap registers a space at the marker's point instead of reloading data.
		if (app.m_iCurWorkModel == 1)	{ // 登记车位	
			mContext.onRegPS(getItem(i).getPoint());			
		} else {
			// 刷新个人车位信息
			RefreshData();
		}
		
		// Returning true marks the tap as handled.
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){ 
		// Runs for taps on the map itself; once removed from the overlay list, this marker is no
		// longer drawn and gets no further taps.
		MainActivity.m_mainactivity.mPopView_MyPS.setVisibility(View.GONE);
		
		// 从地图对象显示列表中将该车位图标移除
		List<Overlay> lsOL = MainActivity.m_mainactivity.mMapView.getOverlays();
		if (lsOL != null) {
			lsOL.remove(this);
		}
		
	    return super.onTap(pt, mapView); 
	}
}
