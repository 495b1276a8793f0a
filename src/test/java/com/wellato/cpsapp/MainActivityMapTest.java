/*
 * Tests map-screen features against the local parking service. Users and spaces are created
 * through the CpsTestBase helpers, then MainActivity is opened and driven by clicks, simulated
 * locations and map taps. Locations are fed through Robolectric's LocationManager shadow, and
 * buttons outside the activity window are found through WindowManagerGlobal. Results are read from
 * toasts, started Intents, map overlays and the service's own query methods.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.data.UserData;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.User;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.Overlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// 一键导航、地址搜索、我的位置、我的车位、消息推送启动(工作9~13、21)
public class MainActivityMapTest extends CpsTestBase {
	/**
	 * Builds a fresh MainActivity through resume for the user who signed up most recently.
	 */
	private MainActivity Open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void MoveTo(MainActivity a, double dLat, double dLon) {
		// Takes degrees, unlike the microdegree constants, so callers divide LAT and LON by 1E6.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(dLat);
		loc.setLongitude(dLon);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager)a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		// idle runs the location callbacks queued on the main looper before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Searches every root view known to WindowManagerGlobal, so views in windows other than the
	 * activity's are found; returns null when no root has the ID.
	 */
	private View EasyTouchButton(MainActivity a, int iID) {
		android.view.WindowManagerGlobal wmg = android.view.WindowManagerGlobal.getInstance();
		for (String strName : wmg.getViewRootNames())
			if (wmg.getRootView(strName).findViewById(iID) != null)
				return wmg.getRootView(strName).findViewById(iID);
		return null;
	}

	@Test
	public void oneKeyNaviGoesToNearestFreeSpace() throws Exception {
		SignUp("near@test.com", "123456", "近");
		// LAT+1000 lies about 111 m north and LAT+90000 about 0.09° × 111.3 km ≈ 10 km north, so
		// N-1 is the nearest.
		ParkingSpace psNear = SharePS("N-1", LAT + 1000, LON, 0);
		SignUp("far@test.com", "123456", "远");
		SharePS("F-1", LAT + 90000, LON, 0);
		// The test user signs up last, so the session is theirs and both spaces belong to other
		// users.
		SignUp("me@test.com", "123456", "我");
		MainActivity a = Open();

		a.findViewById(R.id.imgBtn_OneNavi).performClick();
		// Before any location arrives, the button only shows a waiting toast, which is checked
		// synchronously.
		assertEquals("正在定位，请稍候...", ShadowToast.getTextOfLatestToast());

		MoveTo(a, LAT / 1E6, LON / 1E6);
		a.findViewById(R.id.imgBtn_OneNavi).performClick();
		Intent intent = WaitStarted(a);
		// Expects a geo: URI with six decimals in US format; LAT+1000 = 39910230 gives 39.910230.
		assertEquals(String.format(java.util.Locale.US, "geo:%.6f,%.6f", psNear.getLat() / 1E6, psNear.getLon() / 1E6), intent.getDataString());
	}

	@Test
	public void oneKeyNaviWithoutFreeSpaceShowsServerMessage() throws Exception {
		SignUp("me@test.com", "123456", "我");
		MainActivity a = Open();
		MoveTo(a, LAT / 1E6, LON / 1E6);
		a.findViewById(R.id.imgBtn_OneNavi).performClick();
		// With no shared space, the toast shows the service's message once the reply arrives.
		WaitFor(() -> "附近没有空闲车位！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addressSearchListsAndMarksPlaces() throws Exception {
		SignUp("me@test.com", "123456", "我");
		MainActivity a = Open();
		((EditText)a.findViewById(R.id.editText_Addr)).setText("天安门");
		a.findViewById(R.id.imgBtn_Search).performClick();

		ListView lv = (ListView)a.findViewById(R.id.lv_searchresult);
		// Waits for both an adapter and laid-out rows, because the result list fills
		// asynchronously.
		WaitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView_SearchResult).getVisibility());
		String strName = ((TextView)lv.getChildAt(0).findViewById(R.id.ItemTitle)).getText().toString();
		assertTrue(strName.contains("天安门"));

		PoiOverlay_Search ol = null;
		// Keeps the last PoiOverlay_Search found among the overlays.
		for (Overlay o : a.mMapView.getOverlays())
			if (o instanceof PoiOverlay_Search)
				ol = (PoiOverlay_Search)o;
		assertNotNull(ol);
		GeoPoint pt = ol.getItem(0).getPoint();
		// Clicking the first result must centre the map on that place; tapping the same point then
		// toasts the place name.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(pt, a.mMapView.getMapCenter());
		// Reuses the tap helper from MainActivityPSTest, which presses 4 pixels above the
		// projected point.
		MainActivityPSTest.Tap(a.mMapView, pt);
		assertEquals(strName, ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.imgBtn_SearchList_Close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.listView_SearchResult).getVisibility());

		((EditText)a.findViewById(R.id.editText_Addr)).setText("不存在的地方");
		// An unknown place name expects a not-found toast after the round trip.
		a.findViewById(R.id.imgBtn_Search).performClick();
		WaitFor(() -> "未找到相关地址！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void locationIsKeptReportedAndCentred() throws Exception {
		SignUp("me@test.com", "123456", "我");
		MainActivity a = Open();
		// 39.915 degrees should be stored as 39915000 microdegrees.
		MoveTo(a, 39.915, 116.404);
		assertEquals(new GeoPoint(39915000, 116404000), a.m_ptCurLocation);
		// Polls the service for the user's stored position; an exception while the report is
		// pending counts as not yet true.
		WaitFor(() -> {
			try {
				User u = new UserData().SelectUserInfo().user;
				return u.getLat() == 39915000 && u.getLon() == 116404000;
			} catch (Exception e) {
				return false;
			}
		});

		EasyTouchButton(a, R.id.imgBtn_MyLocation).performClick();
		assertEquals(a.m_ptCurLocation, a.mMapView.getMapCenter());
	}

	// 本用户的车位被另一用户占用
	private Long TakenMySpace() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// Price 5 here; the occupant below takes this space.
		ParkingSpace ps = SharePS("M-1", LAT, LON, 5);
		Long lOther = SignUp("other@test.com", "123456", "占用者");
		// UsePS runs in the occupant's session, opened by the preceding SignUp.
		assertTrue(new PSData().UsePS(ps.getID(), true).r);
		// Switches the session back to the owner. LogIn leaves user_info alone, so the nickname is
		// written to match the owner again.
		LogIn("me@test.com", "123456");
		App().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("strNickName", "我").commit();
		// The occupant's ID lets tests check messages sent to them.
		return lOther;
	}

	@Test
	public void mySpaceShowsOccupant() throws Exception {
		TakenMySpace();
		MainActivity a = Open();
		EasyTouchButton(a, R.id.imgBtn_MyPS).performClick();
		// The popup becomes visible only after the space details come back from the service.
		WaitFor(() -> a.mPopView_MyPS.getVisibility() == View.VISIBLE);
		assertEquals("占  用  者：占用者", ((TextView)a.mPopView_MyPS.findViewById(R.id.myps_user)).getText().toString());
		assertEquals("车位状态：占用", ((TextView)a.mPopView_MyPS.findViewById(R.id.myps_status)).getText().toString());
		// Only the label is checked, since the start time depends on when UsePS ran.
		assertTrue(((TextView)a.mPopView_MyPS.findViewById(R.id.myps_begintime)).getText().toString().startsWith("开始时间："));
	}

	@Test
	public void askOccupantToLeaveThenClearMySpace() throws Exception {
		Long lOther = TakenMySpace();
		MainActivity a = Open();
		EasyTouchButton(a, R.id.imgBtn_MyPS).performClick();
		WaitFor(() -> a.mPopView_MyPS.getVisibility() == View.VISIBLE);

		a.mPopView_MyPS.findViewById(R.id.imgBtn_MyPS_PlsLeave).performClick();
		WaitFor(() -> "已通知占用者尽快离开！".equals(ShadowToast.getTextOfLatestToast()));
		// The service must have recorded exactly one leave message with code 10 for the occupant.
		assertEquals(1, m_svc.getLeaveMsgCount(lOther, (short)10));

		a.mPopView_MyPS.findViewById(R.id.imgBtn_MyPS_Clear).performClick();
		WaitFor(() -> "已清除车位的占用！".equals(ShadowToast.getTextOfLatestToast()));
		// After clearing, the popup's status is refreshed to the free state, which also needs a
		// round trip.
		WaitFor(() -> ((TextView)a.mPopView_MyPS.findViewById(R.id.myps_status)).getText().toString().equals("车位状态：空闲"));
	}

	@Test
	public void pushStartReportsDevice() throws Exception {
		Long lID = SignUp("me@test.com", "123456", "我");
		Open();
		// Opening the map registers the device with the service; element 2 of the stored record is
		// compared with "3".
		WaitFor(() -> m_svc.getPushDevice(lID) != null);
		assertEquals("3", m_svc.getPushDevice(lID)[2]);
	}
}
