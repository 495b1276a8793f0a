/*
 * Runs the map screen. onCreate builds the overlays, hidden bubble views, click handlers, the
 * floating panel and GPS updates, then loads data and starts push messaging. Button presses and
 * location fixes start a DataWorkThread with a request code, and the result comes back on one of
 * the Handler fields below. Every one of those handlers treats msg.what 1 as success and otherwise
 * passes the Result to ShowError. Shared state sits in CPSApp (occupied space, marking mode) and
 * in fields read across callbacks, such as m_ptCurLocation. onDestroy undoes the location
 * registration, the floating panel and the CPSApp back-reference.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.util.EasyTouch;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// 地图主画面：车位场地、个人车位、搜索、导航
public class MainActivity extends Activity {
	/**
	 * Points at the most recently created instance, because onCreate assigns it.
	 */
	public static MainActivity m_mainactivity = null;
	
	public MapView mMapView = null;
	public View mPopView = null;			// 车位场地泡泡窗口
	public View mPopView_MyPS = null;		// 个人车位泡泡窗口
	/**
	 * Stored in 1E6-scaled integer degrees. It stays null until the first GPS fix, and one-tap
	 * navigation and the my-location button refuse to act while it is null.
	 */
	public GeoPoint m_ptCurLocation = null;	// 当前位置
	/**
	 * Passed to the parking-space list as the lot to show when the bubble's list button is
	 * pressed.
	 */
	public Long m_lCurPLotIdx = 0L;			// 当前选中的车位场地ID
	public GeoPoint m_lCurPLotPt = null;	// 当前选中的车位场地位置
	
	private static final GeoPoint DEFAULT_CENTER = new GeoPoint(39909230, 116397428);	// 默认地图中心
	private static final String PUSH_API_KEY = "cpsapp";	// 消息推送的应用Key
	/**
	 * Radius in metres around the current map centre used by poiSearchNearBy.
	 */
	private static final int SEARCH_RADIUS = 5000;			// 地址搜索半径(米)
	
	private OverItem_ParkingLots m_olParkingLots = null;
	private OverItem_MyPS m_olMyPS = null;
	private MyLocationOverlay_CPS m_olMyLocation = null;
	private PoiOverlay_Search m_olSearch = null;
	private PSListView m_psListView = null;
	private EasyTouch m_easyTouch = null;
	/**
	 * Makes sure m_easyTouch.viewInited runs only once, on the first window focus.
	 */
	private Boolean m_bEasyTouchInited = false;
	private MKSearch m_mkSearch = null;
	/**
	 * POIs from the last successful search. Result-list clicks index into this list.
	 */
	private ArrayList<MKPoiInfo> m_lsPoi = null;
	private LocationManager m_locationManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		m_mainactivity = this;
		CPSApp app = (CPSApp)getApplication();
		// Lets other code reach the running map through the application. onDestroy sets it back to
		// null.
		app.m_activityMap = this;
		
		mMapView = (MapView)findViewById(R.id.bmapsView);
		// Starts at zoom 15 over DEFAULT_CENTER until the user or a fix moves the map.
		mMapView.getController().setZoom(15);
		mMapView.getController().setCenter(DEFAULT_CENTER);
		
		// 车位场地、当前位置图层
		m_olParkingLots = new OverItem_ParkingLots(getResources().getDrawable(R.drawable.parkinglot), this);
		m_olMyLocation = new MyLocationOverlay_CPS(this, mMapView);
		mMapView.getOverlays().add(m_olParkingLots);
		mMapView.getOverlays().add(m_olMyLocation);
		// The personal-space layer is created here but added to the map only when the my-space
		// button is first pressed.
		m_olMyPS = new OverItem_MyPS(getResources().getDrawable(R.drawable.marker_myps), this);
		
		// 泡泡窗口，点击图标时显示
		mPopView = AddPopView(R.layout.popview_plot);
		// Both bubbles start hidden and are anchored at DEFAULT_CENTER until something repositions
		// and shows them.
		mPopView_MyPS = AddPopView(R.layout.popview_myps);
		
		SetClick(mPopView, R.id.imgBtn_Plot_Navi1, onClickPlotList);
		SetClick(mPopView_MyPS, R.id.imgBtn_MyPS_Clear, onClickMyPSClear);
		SetClick(mPopView_MyPS, R.id.imgBtn_MyPS_PlsLeave, onClickMyPSPlsLeave);
		
		View root = findViewById(R.id.rootLayout);
		SetClick(root, R.id.imgBtn_Search, onClickSearch);
		SetClick(root, R.id.imgBtn_Share, onClickShare);
		SetClick(root, R.id.imgBtn_Handle, onClickHandle);
		SetClick(root, R.id.imgBtn_SearchList_Close, onClickSearchListClose);
		SetClick(root, R.id.imgBtn_OneNavi, onClickOneNavi);
		SetClick(root, R.id.imgBtn_ReleasePS, onClickReleasePS);
		SetClick(root, R.id.imgBtn_More, onClickMore);
		
		ListView lvSearchResult = (ListView)findViewById(R.id.lv_searchresult);
		lvSearchResult.setOnItemClickListener(onSearchResultClick);
		
		m_mkSearch = new MKSearch();
		m_mkSearch.init(m_searchListener);
		
		// 浮动面板：我的位置、我的车位
		m_easyTouch = new EasyTouch(this);
		// The panel's buttons are looked up inside the inflated panel view, so SetClick gets
		// m_easyTouch as the parent and not the activity root.
		m_easyTouch.addView(getLayoutInflater().inflate(R.layout.view_easytouch, null));
		SetClick(m_easyTouch, R.id.imgBtn_MyLocation, onClickMyLocation);
		SetClick(m_easyTouch, R.id.imgBtn_MyPS, onClickMyPS);
		
		// Loads the parking lots and the currently occupied space before location tracking begins.
		RefreshData();
		InitMessagePush();
		
		m_locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// GPS provider only, with at least 5000 ms and 10 m between updates. onDestroy removes the
		// same listener.
		m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, m_locationListener);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The focus flag is set only after viewInited returns, so a later loss and regain of focus
		// does not run it again.
		if (hasFocus && !m_bEasyTouchInited) {
			m_easyTouch.viewInited();
			m_bEasyTouchInited = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CPSApp app = (CPSApp)getApplication();
		// Mode 1 means the user came here to mark a personal space, so they are reminded to tap
		// the map.
		if (app.m_iCurWorkModel == 1)
			Toast.makeText(this, "请在地图上点击车位所在位置", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		// Location updates must be removed before the activity goes away, or the listener would
		// keep starting report threads.
		m_locationManager.removeUpdates(m_locationListener);
		m_easyTouch.removeView();
		CPSApp app = (CPSApp)getApplication();
		app.m_activityMap = null;
		super.onDestroy();
	}
	
	/**
	 * Inflates a layout and adds it to the map view at bottom-centre of the DEFAULT_CENTER point,
	 * then hides it; it stays GONE until other code makes it visible.
	 */
	private View AddPopView(int iLayout) {
		View v = getLayoutInflater().inflate(iLayout, null);
		mMapView.addView(v, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, DEFAULT_CENTER, MapView.LayoutParams.BOTTOM_CENTER));
		v.setVisibility(View.GONE);
		return v;
	}
	
	private void SetClick(View parent, int iID, View.OnClickListener listener) {
		// findViewById returns null if the ID is not under parent, so a wrong ID fails here with
		// an exception.
		parent.findViewById(iID).setOnClickListener(listener);
	}
	
	// 刷新车位场地和当前占用的车位
	public void RefreshData() {
		// The overlay refreshes the parking lots itself; the occupied space is fetched separately
		// on a worker thread.
		m_olParkingLots.RefreshData();
		
		// Code 6 asks for the space the user occupies. GetTakeupPSHandler stores the result and
		// toggles the release button.
		DataWorkThread dataWorkThread = new DataWorkThread(GetTakeupPSHandler, 6);
		dataWorkThread.start();
	}
	
	// 启动消息推送
	public void InitMessagePush() {
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
	}
	
	// 记录当前占用的车位，有占用时才显示归还按钮
	public void SetTakeupPS(ParkingSpace ps) {
		CPSApp app = (CPSApp)getApplication();
		// A null ps clears the occupied space, and the next line then hides the release button.
		app.m_psTakeup = ps;
		
		ImageButton imgBtnRelease = (ImageButton)findViewById(R.id.imgBtn_ReleasePS);
		imgBtnRelease.setVisibility(ps != null ? View.VISIBLE : View.GONE);
	}
	
	// 导航至车位：地图移到车位，并交给设备的导航软件
	public void NaviToPS(ParkingSpace ps) {
		GeoPoint pt = new GeoPoint(ps.getLat(), ps.getLon());
		mMapView.getController().animateTo(pt);
		
		// Coordinates are 1E6-scaled integers, so latitude 31230416 becomes 31.230416. Locale.US
		// forces a dot as the decimal separator whatever the device locale.
		Uri uri = Uri.parse(String.format(Locale.US, "geo:%.6f,%.6f", ps.getLat() / 1E6, ps.getLon() / 1E6));
		try {
			// Without an app that handles geo URIs, startActivity throws, and the user gets a
			// message instead.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			ShowMsg("未找到导航软件！");
		}
	}
	
	// 标注个人车位：记下位置并回到车位共享画面
	public void onRegPS(GeoPoint pt) {
		CPSApp app = (CPSApp)getApplication();
		if (app.m_iCurWorkModel != 1)	// 同一次点击可能经过多个图层
			return;
		
		// Switching to mode 2 before starting SharePS makes later calls from other layers for the
		// same tap return at the guard above.
		app.m_ptMyPS = pt;
		app.m_iCurWorkModel = 2;
		startActivity(new Intent(this, SharePS.class));
	}
	
	private void ShowMsg(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}
	
	// 网络接口出错：提示错误，未登录时跳转到Login画面
	private void ShowError(Result r) {
		if (r.errMsg != null)
			ShowMsg(r.errMsg);
		
		// Code 401 opens the login screen after any error text has been shown.
		if (r.errCode == 401) {
			Intent loginIntent = new Intent(this, Login.class);
			startActivity(loginIntent);
		}
	}
	
	private View.OnClickListener onClickPlotList = new View.OnClickListener() {
		public void onClick(View v) {
			// 首次创建车位列表，之后刷新
			if (m_psListView == null) {
				// The list is created and attached only on the first press; later presses reuse it
				// with the newly selected lot ID.
				m_psListView = new PSListView(MainActivity.this);
				LinearLayout llList = (LinearLayout)findViewById(R.id.scrollList);
				llList.addView(m_psListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				m_psListView.InitAndShow(MainActivity.this, m_lCurPLotIdx);
			} else {
				m_psListView.RefreshAndShow(m_lCurPLotIdx);
			}
			
			findViewById(R.id.scrollList).setVisibility(View.VISIBLE);
		}
	};
	
	// 打开或收起车位列表
	private View.OnClickListener onClickHandle = new View.OnClickListener() {
		public void onClick(View v) {
			View vList = findViewById(R.id.scrollList);
			// Toggles between VISIBLE and GONE; INVISIBLE is not one of the states this code sets.
			vList.setVisibility(vList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	};
	
	// 一键导航：离当前位置最近的空闲车位
	private View.OnClickListener onClickOneNavi = new View.OnClickListener() {
		public void onClick(View v) {
			if (m_ptCurLocation == null) {
				ShowMsg("正在定位，请稍候...");
				return;
			}
			
			// Code 7 with the current location asks for the nearest free space. NearestPSHandler
			// navigates only when a space comes back.
			DataWorkThread dataWorkThread = new DataWorkThread(NearestPSHandler, 7);
			dataWorkThread.m_ptCurLocation = m_ptCurLocation;
			dataWorkThread.start();
		}
	};
	
	private View.OnClickListener onClickReleasePS = new View.OnClickListener() {
		public void onClick(View v) {
			// Read into a final local so the dialog callback releases exactly the space that was
			// shown when the button was pressed.
			final ParkingSpace ps = ((CPSApp)getApplication()).m_psTakeup;
			if (ps == null)
				return;
			
			new AlertDialog.Builder(MainActivity.this).setTitle("请确认：").setMessage("现在归还该车位吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataWorkThread dataWorkThread = new DataWorkThread(ReleasePSHandler, 5);
					dataWorkThread.m_lUsePSID = ps.getID();
					// false means release, not occupy, for request code 5. ReleasePSHandler clears
					// the stored space when it succeeds.
					dataWorkThread.m_bUsePS = false;
					dataWorkThread.start();
				}
			}).setNegativeButton("取消", null).show();
		}
	};
	
	private View.OnClickListener onClickSearch = new View.OnClickListener() {
		public void onClick(View v) {
			// The text is trimmed, so input made only of spaces counts as empty.
			String strKey = ((EditText)findViewById(R.id.editText_Addr)).getText().toString().trim();
			if (strKey.length() <= 0) {
				ShowMsg("请输入要搜索的地址！");
				return;
			}
			
			// Searches around the visible map centre, not the GPS position. Results arrive
			// asynchronously in m_searchListener.
			m_mkSearch.poiSearchNearBy(strKey, mMapView.getMapCenter(), SEARCH_RADIUS);
		}
	};
	
	private View.OnClickListener onClickSearchListClose = new View.OnClickListener() {
		public void onClick(View v) {
			findViewById(R.id.listView_SearchResult).setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener onClickShare = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(MainActivity.this, SharePS.class));
		}
	};
	
	private View.OnClickListener onClickMore = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(MainActivity.this, ActivityOthers.class));
		}
	};
	
	private View.OnClickListener onClickMyLocation = new View.OnClickListener() {
		public void onClick(View v) {
			if (m_ptCurLocation == null)
				ShowMsg("正在定位，请稍候...");
			else
				mMapView.getController().animateTo(m_ptCurLocation);
		}
	};
	
	// 显示个人车位状态
	private View.OnClickListener onClickMyPS = new View.OnClickListener() {
		public void onClick(View v) {
			List<Overlay> lsOL = mMapView.getOverlays();
			// The contains check keeps repeated presses from adding the same overlay twice.
			if (!lsOL.contains(m_olMyPS))
				lsOL.add(m_olMyPS);
			
			m_olMyPS.RefreshData();
		}
	};
	
	// 清除个人车位的占用
	private View.OnClickListener onClickMyPSClear = new View.OnClickListener() {
		public void onClick(View v) {
			DataWorkThread dataWorkThread = new DataWorkThread(ClearPSHandler, 12);
			dataWorkThread.start();
		}
	};
	
	// 请占用者尽快离开
	private View.OnClickListener onClickMyPSPlsLeave = new View.OnClickListener() {
		public void onClick(View v) {
			Long lUseUserID = null;
			// m_myPS is read under the overlay's m_lock4myPS, and only the user ID is kept for use
			// outside the lock.
			synchronized (m_olMyPS.m_lock4myPS) {
				if (m_olMyPS.m_myPS != null)
					lUseUserID = m_olMyPS.m_myPS.getUseUserID();
			}
			
			// Both null and values of zero or less mean nobody occupies the space.
			if (lUseUserID == null || lUseUserID <= 0) {
				ShowMsg("车位当前无人占用！");
				return;
			}
			
			SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			DataWorkThread dataWorkThread = new DataWorkThread(LeavePSHandler, 10);
			// Uses the nickname saved in the user_info preferences, or a default nickname if none
			// is stored.
			dataWorkThread.m_strMsgSendUserNickName = sharedPreferences.getString("strNickName", "陌生人");
			dataWorkThread.m_lMsgRecvUserID = lUseUserID;
			dataWorkThread.start();
		}
	};
	
	private AdapterView.OnItemClickListener onSearchResultClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The bounds check keeps a click on a stale row from reading past the end of m_lsPoi.
			if (m_lsPoi != null && position < m_lsPoi.size())
				mMapView.getController().animateTo(m_lsPoi.get(position).pt);
		}
	};
	
	// 地址搜索结果：列表和地图图层
	private MKSearchListener m_searchListener = new MKSearchListener() {
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			// A non-zero error code, a null result and zero POIs all end here before any field is
			// changed.
			if (iError != 0 || result == null || result.getNumPois() <= 0) {
				ShowMsg("未找到相关地址！");
				return;
			}
			
			// Each POI becomes one row map whose keys match the from-array given to SimpleAdapter
			// below.
			m_lsPoi = result.getAllPoi();
			List<Map<String, Object>> lsData = new ArrayList<Map<String, Object>>();
			for (MKPoiInfo poi : m_lsPoi) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.searchr);
				map.put("ItemTitle", poi.name);
				map.put("ItemText", poi.address);
				lsData.add(map);
			}
			
			ListView lvSearchResult = (ListView)findViewById(R.id.lv_searchresult);
			lvSearchResult.setAdapter(new SimpleAdapter(MainActivity.this, lsData, R.layout.search_list_row,
					new String[] {"ItemImage", "ItemTitle", "ItemText"},
					new int[] {R.id.ItemImage, R.id.ItemTitle, R.id.ItemText}));
			findViewById(R.id.listView_SearchResult).setVisibility(View.VISIBLE);
			
			// Removes the previous search overlay, so at most one search layer is on the map.
			if (m_olSearch != null)
				mMapView.getOverlays().remove(m_olSearch);
			m_olSearch = new PoiOverlay_Search(MainActivity.this, mMapView, m_mkSearch);
			m_olSearch.setData(m_lsPoi);
			mMapView.getOverlays().add(m_olSearch);
			// The earlier check guarantees at least one POI, so index 0 exists.
			mMapView.getController().animateTo(m_lsPoi.get(0).pt);
		}
	};
	
	// 当前位置变化：记录并上报
	private LocationListener m_locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Degrees are scaled to 1E6 integers and truncated, so 31.2304167 becomes 31230416.
			m_ptCurLocation = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
			
			// Each fix starts a new thread that reports the position with code 13.
			DataWorkThread dataWorkThread = new DataWorkThread(ReportLocationHandler, 13);
			dataWorkThread.m_ptCurLocation = m_ptCurLocation;
			dataWorkThread.start();
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
	};
	
	private Handler GetTakeupPSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = (Result)msg.obj;
			// A successful reply with a null ps means nothing is occupied, and SetTakeupPS then
			// hides the release button.
			if (msg.what == 1)
				SetTakeupPS(r.ps);
			else
				ShowError(r);
		}
	};
	
	private Handler ReleasePSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = (Result)msg.obj;
			if (msg.what == 1) {
				// Clears the local record only after the server confirmed the release.
				SetTakeupPS(null);
				ShowMsg("车位已归还！");
			} else {
				ShowError(r);
			}
		}
	};
	
	private Handler NearestPSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = (Result)msg.obj;
			// A successful reply without a space is handled like a failure, so no navigation
			// starts.
			if (msg.what == 1 && r.ps != null)
				NaviToPS(r.ps);
			else
				ShowError(r);
		}
	};
	
	private Handler ClearPSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = (Result)msg.obj;
			if (msg.what == 1) {
				ShowMsg("已清除车位的占用！");
				// Refreshes the personal-space overlay so the cleared occupant disappears.
				m_olMyPS.RefreshData();
			} else {
				ShowError(r);
			}
		}
	};
	
	private Handler LeavePSHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Result r = (Result)msg.obj;
			if (msg.what == 1)
				ShowMsg("已通知占用者尽快离开！");
			else
				ShowError(r);
		}
	};
	
	private Handler ReportLocationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only msg.what 0 is reported; successful location reports stay silent.
			if (msg.what == 0)
				ShowError((Result)msg.obj);
		}
	};
}
