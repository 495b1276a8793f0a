/*
 * Tests the parking-lot overlay, the per-lot space list, take-up, release and navigation against
 * the local parking service. Most tests share one setup: an owner shares a free space 500
 * microdegrees north-east of the map centre, then the test user signs up and MainActivity opens.
 * OpenList follows the UI path from overlay tap to lot popup to space list. Confirm presses the
 * positive button of the latest AlertDialog, which take-up and release both show. Results are
 * checked on App().m_psTakeup, on view visibility and through PSData.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellato.cpsapp.data.DataWorkThread;
import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.data.UserData;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.TypeConverter;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

// 地图车位场地、车位列表、占用/归还、导航(工作4~8)
public class MainActivityPSTest extends CpsTestBase {
	/**
	 * Space shared in the latest setup, kept for comparing IDs and coordinates.
	 */
	private ParkingSpace m_ps;

	// 登录后打开地图
	private MainActivity OpenMap() throws Exception {
		ShareAndSignUp();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// 另一用户在地图中心共享一个免费车位，然后本用户登录
	private void ShareAndSignUp() throws Exception {
		// The owner signs up first so the shared space is theirs; the last SignUp leaves the
		// session with the test user.
		SignUp("owner@test.com", "123456", "车主");
		m_ps = SharePS("A-001", LAT + 500, LON + 500, 0);
		SignUp("me@test.com", "123456", "我");
	}

	/**
	 * First OverItem_ParkingLots overlay on the map, or null if none is attached.
	 */
	private OverItem_ParkingLots Lots(MainActivity a) {
		for (Overlay ol : a.mMapView.getOverlays())
			if (ol instanceof OverItem_ParkingLots)
				return (OverItem_ParkingLots)ol;
		return null;
	}

	static void Tap(MapView mv, GeoPoint pt) {
		// Projects the GeoPoint with the map's current projection, so the tap follows any pan or
		// zoom.
		Point p = mv.getProjection().toPixels(pt, null);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP 50 ms apart at the same spot, 4 pixels above the point, make a single
		// tap.
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
	}

	private PSListView OpenList(MainActivity a) throws Exception {
		OverItem_ParkingLots lots = Lots(a);
		// Lot items arrive asynchronously; there is one lot because only one space exists.
		WaitFor(() -> lots.size() == 1);
		Tap(a.mMapView, lots.getItem(0).getPoint());
		// The lot popup's button fills the first child of scrollList with the space list.
		a.mPopView.findViewById(R.id.imgBtn_Plot_Navi1).performClick();
		PSListView lv = (PSListView)((android.view.ViewGroup)a.findViewById(R.id.scrollList)).getChildAt(0);
		// Waits for exactly one row, matching the single shared space.
		WaitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 1);
		return lv;
	}

	private void Confirm() {
		// Takes the latest dialog Robolectric recorded, so it must be called right after the
		// action that showed it.
		AlertDialog dlg = (AlertDialog)ShadowDialog.getLatestDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void lotsOfVisibleAreaShowCountsAndPopup() throws Exception {
		MainActivity a = OpenMap();
		OverItem_ParkingLots lots = Lots(a);
		WaitFor(() -> lots.size() == 1);
		// The item title is the lot's space count, here 1.
		assertEquals("1", lots.getItem(0).getTitle());

		Tap(a.mMapView, lots.getItem(0).getPoint());
		assertEquals(View.VISIBLE, a.mPopView.getVisibility());
		// Counts are shown zero-padded to four digits.
		assertEquals("车位：0001", ((TextView)a.mPopView.findViewById(R.id.plot_total)).getText().toString());
		assertEquals("空闲：0001", ((TextView)a.mPopView.findViewById(R.id.plot_empty)).getText().toString());
		assertEquals("免费：0001", ((TextView)a.mPopView.findViewById(R.id.plot_freecharge)).getText().toString());
		// The tap also records the lot's ID on the activity.
		assertEquals(m_ps.getPSLotID(), a.m_lCurPLotIdx);
	}

	@Test
	public void lotListShowsSpacesHeadsAndQuickActions() throws Exception {
		MainActivity a = OpenMap();
		PSListView lv = OpenList(a);
		View row = lv.getChildAt(0);
		assertEquals("A-001", ((TextView)row.findViewById(R.id.pslistview_txt_code)).getText().toString());
		assertEquals("空闲", ((TextView)row.findViewById(R.id.pslistview_txt_status)).getText().toString());
		assertEquals("一级", ((TextView)row.findViewById(R.id.pslistview_txt_grade)).getText().toString());
		// A price of 0 is shown with the per-use unit.
		assertEquals("0点/次", ((TextView)row.findViewById(R.id.pslistview_txt_price)).getText().toString());

		lv.performItemClick(row, 0, 0);
		// Clicking a row opens a popup of quick actions, found through the application shadow.
		android.widget.PopupWindow popup = shadowOf(App()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		android.view.ViewGroup vgTracks = (android.view.ViewGroup)popup.getContentView().findViewById(R.id.tracks);
		assertEquals("导航", ((TextView)vgTracks.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("占用", ((TextView)vgTracks.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

		// 快捷操作“占用”：确认后占用该车位
		vgTracks.getChildAt(1).performClick();
		// Choosing an action dismisses the popup before the confirmation dialog appears.
		assertFalse(popup.isShowing());
		Confirm();
		// Once confirmed and answered by the service, the take-up is stored in m_psTakeup.
		WaitFor(() -> App().m_psTakeup != null);
	}

	@Test
	public void recycledRowShowsOnlyItsOwnHead() throws Exception {
		// 车主甲有头像，车主乙没有，两车位在同一停车场
		User u = new User();
		// setID takes the first owner's new ID from SignUp, so UpdateUser changes that user in
		// their own session.
		u.setID(SignUp("owner@test.com", "123456", "甲"));
		// A solid 4×4 bitmap is enough to give the first owner a head image.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffcc3333);
		u.setHead(TypeConverter.bitmapToBytes(bmp));
		assertTrue(new UserData().UpdateUser(u).r);
		m_ps = SharePS("A-001", LAT + 500, LON + 500, 0);
		SignUp("owner2@test.com", "123456", "乙");
		SharePS("B-002", LAT + 600, LON + 600, 0);
		SignUp("me@test.com", "123456", "我");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Builds the list directly for the lot rather than through the map popup, so both spaces
		// appear without tapping.
		PSListView lv = new PSListView(a);
		lv.InitAndShow(a, m_ps.getPSLotID());
		WaitFor(() -> lv.getAdapter() != null);
		ListAdapter ad = lv.getAdapter();

		// 行视图在甲的头像到达前被复用于乙的车位
		View v = ad.getView(0, null, lv);
		// Row 0 built without a convertView starts loading the first owner's head image.
		assertEquals("A-001", ((TextView)v.findViewById(R.id.pslistview_txt_code)).getText().toString());
		// Reusing the same view for row 1 before the load ends mimics list recycling.
		ad.getView(1, v, lv);
		// Waits until no DataWorkThread is alive, then idles the looper so anything those threads
		// posted is delivered.
		WaitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DataWorkThread));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView img = (ImageView)v.findViewById(R.id.pslistview_img_head);
		// The late result must not paint the first owner's head onto the row now showing the
		// second owner's space.
		assertNull(img.getDrawable());
		// 甲的头像已缓存：再复用于乙的车位时不留甲的头像
		ad.getView(0, v, lv);
		// Now cached, the head appears at once when the view shows row 0 again.
		assertNotNull(img.getDrawable());
		// Reusing the view for row 1 must clear the cached head rather than keep it.
		ad.getView(1, v, lv);
		assertNull(img.getDrawable());
	}

	@Test
	public void takeUpThenSecondTakeUpIsRefused() throws Exception {
		MainActivity a = OpenMap();
		PSListView lv = OpenList(a);
		// The row's own take-up button goes through the same confirmation as the quick action.
		lv.getChildAt(0).findViewById(R.id.pslistview_imgbtn_takeup).performClick();
		Confirm();
		WaitFor(() -> App().m_psTakeup != null);
		assertEquals(m_ps.getID(), App().m_psTakeup.getID());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgBtn_ReleasePS).getVisibility());

		// Calling PSTakeUp while a space is held shows a refusal dialog instead of a confirmation.
		lv.PSTakeUp(m_ps.getID());
		AlertDialog dlg = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("您当前已经占用一个车位，请先归还！", shadowOf(dlg).getMessage().toString());
	}

	@Test
	public void releaseButtonReleasesTakenSpace() throws Exception {
		ShareAndSignUp();
		// 打开地图前已占用，地图启动时取回
		assertTrue(new PSData().UsePS(m_ps.getID(), true).r);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		WaitFor(() -> App().m_psTakeup != null);

		a.findViewById(R.id.imgBtn_ReleasePS).performClick();
		Confirm();
		// Release completes asynchronously; then m_psTakeup is null and the release button is
		// hidden.
		WaitFor(() -> App().m_psTakeup == null);
		assertEquals(View.GONE, a.findViewById(R.id.imgBtn_ReleasePS).getVisibility());
		// The service also reports no used space for this user.
		assertNull(new PSData().SelectUsePS().ps);
	}

	@Test
	public void naviButtonCentresMapAndStartsNavigation() throws Exception {
		MainActivity a = OpenMap();
		PSListView lv = OpenList(a);
		lv.getChildAt(0).findViewById(R.id.pslistview_imgbtn_navi).performClick();

		// Navigation starts synchronously, so the Intent is read without waiting.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// LAT+500 = 39909730 and LON+500 = 116397928 microdegrees, formatted to six decimals.
		assertEquals("geo:39.909730,116.397928", intent.getDataString());
		assertEquals(new GeoPoint(LAT + 500, LON + 500), a.mMapView.getMapCenter());
	}
}
