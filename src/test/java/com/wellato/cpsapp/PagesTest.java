/*
 * Robolectric tests that click the rows of the "more" page, open and close the intro and share
 * pages, and drive the two floating widgets with synthetic touches. The first test reuses one
 * activity controller for all four rows. It checks that no activity starts while the row is
 * fading, then checks which activity or chooser starts afterwards. The widget tests build gestures
 * from separate DOWN, MOVE and UP calls to Touch. They then read the widget's window layout params
 * and the panel's visibility.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.wellato.cpsapp.util.DragButton;
import com.wellato.cpsapp.util.EasyTouch;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// 更多页、介绍与分享页、浮动控件(工作15、19、22)
public class PagesTest extends CpsTestBase {
	@Test
	public void moreRowsFadeThenOpenPages() throws Exception {
		ActivityController<ActivityOthers> c = Robolectric.buildActivity(ActivityOthers.class).setup();
		ActivityOthers a = c.get();
		// iRows and strPages are parallel arrays: clicking row i is expected to start strPages[i],
		// and null marks the fourth row, which is expected to open a share chooser instead of a
		// named activity.
		int[] iRows = {R.id.more_page_row1, R.id.more_page_row2, R.id.more_page_row3, R.id.more_page_row4};
		String[] strPages = {UserActivity.class.getName(), ActivityMyAccount.class.getName(), ActivityAppIntr.class.getName(), null};
		for (int i = 0; i < iRows.length; i++) {
			a.findViewById(iRows[i]).performClick();
			// 200 ms of main-looper time must pass without a started activity, because the row's
			// colour fade is still running; an activity started sooner would fail the next
			// assertion.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(null, shadowOf(a).getNextStartedActivity());	// 颜色渐变中
			Intent intent = WaitStarted(a);
			if (strPages[i] != null) {
				assertEquals(strPages[i], intent.getComponent().getClassName());
			} else {
				assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
				// The chooser wraps the real intent in EXTRA_INTENT, so the ACTION_SEND check has
				// to unwrap it first.
				assertEquals(Intent.ACTION_SEND, ((Intent)intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			}
			c.pause().resume();
		}
	}

	@Test
	public void introAndSharePagesOpenAndClose() {
		for (Class<? extends Activity> cls : java.util.Arrays.asList(ActivityAppIntr.class, ActivityAppShare.class)) {
			Activity a = Robolectric.buildActivity(cls, new Intent(App(), cls)).setup().get();
			a.findViewById(R.id.imgBtn_Prv).performClick();
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * Down time and event time are both "now" and the meta state is 0; each call dispatches
	 * exactly one event, so a gesture needs one call per action.
	 */
	private static void Touch(View v, int iAction, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, iAction, x, y, 0);
		v.dispatchTouchEvent(ev);
	}

	@Test
	public void easyTouchTogglesOnTapAndMovesOnDrag() {
		Activity a = Robolectric.buildActivity(ActivityAppIntr.class).setup().get();
		EasyTouch et = new EasyTouch(a);
		et.addView(a.getLayoutInflater().inflate(R.layout.view_easytouch, null));
		et.viewInited();
		View vPanel = et.findViewById(R.id.linearLayout_easytouch_2);

		// A DOWN/UP pair that moves only (2,1) px still counts as a tap and shows the panel; the
		// second, motionless tap hides it again, so taps toggle the panel.
		Touch(et, MotionEvent.ACTION_DOWN, 10, 10);
		Touch(et, MotionEvent.ACTION_UP, 12, 11);
		assertEquals(View.VISIBLE, vPanel.getVisibility());
		Touch(et, MotionEvent.ACTION_DOWN, 10, 10);
		Touch(et, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.INVISIBLE, vPanel.getVisibility());

		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)et.getLayoutParams();
		int x = lp.x, y = lp.y;
		// A drag from (10,10) to (80,120) must move the window in both x and y and must not count
		// as a tap, so the panel stays hidden.
		Touch(et, MotionEvent.ACTION_DOWN, 10, 10);
		Touch(et, MotionEvent.ACTION_MOVE, 60, 90);
		Touch(et, MotionEvent.ACTION_UP, 80, 120);
		assertEquals(View.INVISIBLE, vPanel.getVisibility());
		assertNotEquals(x, ((WindowManager.LayoutParams)et.getLayoutParams()).x);
		assertNotEquals(y, ((WindowManager.LayoutParams)et.getLayoutParams()).y);
		et.removeView();
	}

	@Test
	public void dragButtonMovesOnDrag() {
		Activity a = Robolectric.buildActivity(ActivityAppIntr.class).setup().get();
		DragButton btn = new DragButton(a);
		// A drag from (5,5) to (105,205) is expected to give x = 105 - 5 = 100 and y = 205 - 19 -
		// 5 = 181.
		Touch(btn, MotionEvent.ACTION_DOWN, 5, 5);
		Touch(btn, MotionEvent.ACTION_MOVE, 105, 205);
		Touch(btn, MotionEvent.ACTION_UP, 105, 205);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)btn.getLayoutParams();
		assertEquals(100, lp.x);
		assertEquals(205 - 19 - 5, lp.y);
		btn.removeView();
	}
}
