/*
 * Tests for sharing a personal parking space through SharePS. Form checks reject bad input. The
 * first save inserts the space on the server and keeps its ID in the per-user "ps_info_<id>"
 * preferences. A second visit loads that space and updates it. The second test covers marking the
 * space on the map. The register button sets the app's work model to 1. The map prompts for a tap
 * on resume, and the tap reopens SharePS with the point saved in the app and the work model back
 * at 0.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.baidu.mapapi.GeoPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 共享个人车位(工作14)
public class SharePSTest extends CpsTestBase {
	/**
	 * The file name is per user, e.g. user 7 reads "ps_info_7".
	 */
	private SharedPreferences PSConfig(Long lUserID) {
		return App().getSharedPreferences("ps_info_" + lUserID, Context.MODE_PRIVATE);
	}

	@Test
	public void newSpaceIsInsertedThenUpdated() throws Exception {
		Long lID = SignUp("me@test.com", "123456", "我");
		SharePS a = Robolectric.buildActivity(SharePS.class).setup().get();
		// A new user has no space yet, so this toast appears first; waiting for it makes sure the
		// load has finished before the fields are edited.
		WaitFor(() -> "您还没有登记车位！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText)a.findViewById(R.id.et_Price)).setText("");
		// An empty price is rejected as soon as OK is pressed.
		a.findViewById(R.id.btn_OK).performClick();
		assertEquals("请输入正确的价格和距离！", ShadowToast.getTextOfLatestToast());

		((EditText)a.findViewById(R.id.et_Code)).setText("B-12");
		((EditText)a.findViewById(R.id.et_Price)).setText("3");
		((RadioButton)a.findViewById(R.id.radio3)).setChecked(true);
		((CheckBox)a.findViewById(R.id.CheckBox_Share)).setChecked(true);
		a.findViewById(R.id.btn_begintime).performClick();
		TimePickerDialog dlg = (TimePickerDialog)ShadowDialog.getLatestDialog();
		// Setting 8:30 and confirming must write the zero-padded "08:30" onto the begin-time
		// button.
		dlg.updateTime(8, 30);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:30", ((Button)a.findViewById(R.id.btn_begintime)).getText().toString());

		a.findViewById(R.id.btn_OK).performClick();
		// A successful save finishes the page; the server then holds code B-12 with status 7 for
		// this radio3-plus-share choice, and the stored "lID" matches the server's ID.
		WaitFor(() -> a.isFinishing());
		ParkingSpace ps = new PSData().SelectPS().ps;
		assertEquals("B-12", ps.getCode());
		assertEquals((short)7, (short)ps.getStatus());
		assertEquals(ps.getID().longValue(), PSConfig(lID).getLong("lID", 0));

		// 再次进入：读取保存的车位，修改后更新
		SharePS b = Robolectric.buildActivity(SharePS.class).setup().get();
		// Waits until the saved space has loaded into m_parkingSpace before the fields are read.
		WaitFor(() -> !b.m_parkingSpace.getCode().isEmpty());
		assertEquals("B-12", ((EditText)b.findViewById(R.id.et_Code)).getText().toString());
		((EditText)b.findViewById(R.id.et_Price)).setText("0");
		b.findViewById(R.id.btn_OK).performClick();
		WaitFor(() -> b.isFinishing());
		assertEquals(0, (int)new PSData().SelectPS().ps.getPrice());
	}

	@Test
	public void markOnMapKeepsTappedPoint() throws Exception {
		SignUp("me@test.com", "123456", "我");
		org.robolectric.android.controller.ActivityController<MainActivity> cMap = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity map = cMap.get();
		SharePS a = Robolectric.buildActivity(SharePS.class).setup().get();
		((EditText)a.findViewById(R.id.et_Code)).setText("C-7");
		// The register button finishes SharePS and sets the work model to 1, which the map checks
		// when it resumes.
		a.findViewById(R.id.btn_Reg).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, (int)App().m_iCurWorkModel);

		// Pausing and resuming the map makes it pick up work model 1 and show the tap prompt.
		cMap.pause().resume();
		assertEquals("请在地图上点击车位所在位置", ShadowToast.getTextOfLatestToast());
		// The tap point is offset from the base coordinates by +2000 and -3000 microdegrees.
		GeoPoint pt = new GeoPoint(LAT + 2000, LON - 3000);
		MainActivityPSTest.Tap(map.mMapView, pt);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(SharePS.class.getName(), intent.getComponent().getClassName());

		// The reopened page keeps the code "C-7" typed before marking, and the coordinates it
		// shows must equal the point stored in the app.
		SharePS b = Robolectric.buildActivity(SharePS.class, intent).setup().get();
		assertEquals("已标注，点击修改", ((Button)b.findViewById(R.id.btn_Reg)).getText().toString());
		assertEquals("C-7", ((EditText)b.findViewById(R.id.et_Code)).getText().toString());
		GeoPoint ptSaved = App().m_ptMyPS;
		assertEquals((int)ptSaved.getLatitudeE6(), (int)b.m_parkingSpace.getLat());
		assertEquals((int)ptSaved.getLongitudeE6(), (int)b.m_parkingSpace.getLon());
		assertEquals(0, (int)App().m_iCurWorkModel);
	}
}
