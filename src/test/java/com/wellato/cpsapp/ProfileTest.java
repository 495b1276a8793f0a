/*
 * Tests for the profile, password-change and my-account pages, run against the test server and the
 * app's "user_info" preferences. Each test first signs up a user through the base class, then
 * edits fields through IME Done actions, wheel popups, dialogs or fed-back activity results. After
 * each edit it waits until the local preference changes. It then reads the server copy through
 * UserData, so a change counts only once it is stored in both places. Server failures are
 * simulated by pointing the "cpsapp.server" property at a path that does not exist.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.cpsapp.data.UserData;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.wheel.WheelView;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 个人信息、修改密码、我的账户(工作16~18)
public class ProfileTest extends CpsTestBase {
	/**
	 * Opens the same private "user_info" preferences file that the pages write, so the tests can
	 * read saved values directly.
	 */
	private SharedPreferences UserInfo() {
		return App().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * After signing up "老李", the helper waits until no dialog is showing, so the profile's initial
	 * load has finished before the test touches any field.
	 */
	private UserActivity OpenProfile() throws Exception {
		SignUp("me@test.com", "123456", "老李");
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		WaitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/**
	 * Reads the user back from the server, so assertions check what was stored remotely and not
	 * only the local preferences.
	 */
	private User ServerUser() throws Exception {
		return new UserData().SelectUserInfo().user;
	}

	/**
	 * Simulates the keyboard's Done key; the profile is expected to validate and save a field on
	 * that action, not while the text changes.
	 */
	private void Done(Activity a, int iID, String strText) throws Exception {
		EditText et = (EditText)a.findViewById(iID);
		et.setText(strText);
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void profileLoadsAndSavesEditedFields() throws Exception {
		UserActivity a = OpenProfile();
		assertEquals("老李", ((EditText)a.findViewById(R.id.et_nickname)).getText().toString());

		// Invalid e-mail and mobile values are rejected at once with a toast, since the toast is
		// read without waiting.
		Done(a, R.id.et_email, "bad-email");
		assertEquals("请输入正确的邮箱！", ShadowToast.getTextOfLatestToast());
		Done(a, R.id.et_mobile, "12345");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

		Done(a, R.id.et_nickname, "小李");
		WaitFor(() -> "小李".equals(UserInfo().getString("strNickName", null)));
		// 更新失败后同一昵称可再次提交
		String strSvr = System.getProperty("cpsapp.server");
		// Appending "/none" makes the next update fail with a 404; the property is restored right
		// after the failure toast, before the retry.
		System.setProperty("cpsapp.server", strSvr + "/none");
		Done(a, R.id.et_nickname, "小王");
		WaitFor(() -> ShadowToast.getTextOfLatestToast().contains("404"));
		System.setProperty("cpsapp.server", strSvr);
		// Waits until the failure's dialog is dismissed, so the retry is sent only after the
		// failed request has ended.
		WaitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Done(a, R.id.et_nickname, "小王");
		WaitFor(() -> "小王".equals(UserInfo().getString("strNickName", null)));
		Done(a, R.id.et_mobile, "13700001111");
		WaitFor(() -> "13700001111".equals(UserInfo().getString("strMobile", null)));
		// The server record must carry both the retried nickname and the new mobile number.
		User u = ServerUser();
		assertEquals("小王", u.getNickName());
		assertEquals("13700001111", u.getMobile());
	}

	@Test
	public void sexAndAgeWheelsAreSaved() throws Exception {
		UserActivity a = OpenProfile();
		// The wheels live in popup windows outside the activity's view tree, so every root view
		// registered with WindowManagerGlobal is searched; this runs before the clicks, so both
		// popups must already be attached after setup, or the wheel variables stay null.
		android.view.WindowManagerGlobal wmg = android.view.WindowManagerGlobal.getInstance();
		WheelView wheelSex = null, wheelAge = null;
		for (String strName : wmg.getViewRootNames()) {
			android.view.View v = wmg.getRootView(strName);
			if (v.findViewById(R.id.wheel_sex) != null) wheelSex = (WheelView)v.findViewById(R.id.wheel_sex);
			if (v.findViewById(R.id.wheel_age) != null) wheelAge = (WheelView)v.findViewById(R.id.wheel_age);
		}
		a.findViewById(R.id.tv_sex).performClick();
		// Index 1 is expected to save sSex = 1 and show the label "性别：男士".
		wheelSex.setCurrentItem(1);
		((android.view.View)wheelSex.getParent()).getRootView().findViewById(R.id.imgBtn_Sex_OK).performClick();
		WaitFor(() -> UserInfo().getInt("sSex", -1) == 1);
		assertEquals("性别：男士", ((TextView)a.findViewById(R.id.tv_sex)).getText().toString());

		a.findViewById(R.id.tv_age).performClick();
		// Index 29 is expected to save age 30, i.e. the age wheel starts at 1 (29 + 1 = 30).
		wheelAge.setCurrentItem(29);
		wheelAge.getRootView().findViewById(R.id.imgBtn_Age_OK).performClick();
		WaitFor(() -> UserInfo().getInt("sAge", 0) == 30);
		User u = ServerUser();
		assertEquals(1, (int)u.getSex());
		assertEquals(30, (int)u.getAge());
	}

	// 从相册选图、裁剪后设置头像
	private void PickHead(UserActivity a, Bitmap bmp) {
		// Tapping the head opens a choice dialog whose negative button picks from the gallery.
		// Idling lets the pick intent start. Returning a content URI makes the page start a crop
		// intent. The crop result carries the bitmap in the "data" extra.
		a.findViewById(R.id.imageView_head).performClick();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	@Test
	public void headFromGalleryIsCroppedAndSaved() throws Exception {
		UserActivity a = OpenProfile();
		// 取消拍照：不裁剪
		a.findViewById(R.id.imageView_head).performClick();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the camera choice, a RESULT_CANCELED result with no data must start nothing, so a
		// cancelled capture never reaches the crop step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent take = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		shadowOf(a).receiveResult(take, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Random pixels keep the encoded 200x200 image from compressing, so it is expected to
		// exceed the 64k limit; the fixed seed 1 gives the same image on every run.
		Bitmap bmpBig = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Random rnd = new Random(1);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				bmpBig.setPixel(x, y, 0xff000000 | rnd.nextInt(0xffffff));
		PickHead(a, bmpBig);
		assertEquals("头像不能超过64k", ShadowToast.getTextOfLatestToast());

		// A 40x40 single-colour bitmap is small enough to be accepted, saved to "cHead" and sent
		// to the server.
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		PickHead(a, bmp);
		WaitFor(() -> UserInfo().getString("cHead", null) != null);
		assertNotNull(ServerUser().getHead());
	}

	@Test
	public void logoutClearsUserAndOpensLogin() throws Exception {
		UserActivity a = OpenProfile();
		// Logout must start Login, reset the stored "lID" to 0 and reset the app's in-memory user
		// ID to 0.
		a.findViewById(R.id.button_logout).performClick();
		assertEquals(Login.class.getName(), WaitStarted(a).getComponent().getClassName());
		assertEquals(0, UserInfo().getLong("lID", 0));
		assertEquals(0L, (long)App().m_lUserID);
	}

	/**
	 * Builds a fresh PwdModActivity on each call, fills the old, new and repeated passwords and
	 * presses button_reg; the activity is returned so the caller can wait for it to finish.
	 */
	private PwdModActivity TypePwd(String strOld, String strNew, String strNew1) {
		PwdModActivity a = Robolectric.buildActivity(PwdModActivity.class).setup().get();
		((EditText)a.findViewById(R.id.oldpassword)).setText(strOld);
		((EditText)a.findViewById(R.id.password)).setText(strNew);
		((EditText)a.findViewById(R.id.password1)).setText(strNew1);
		a.findViewById(R.id.button_reg).performClick();
		return a;
	}

	@Test
	public void passwordChangeChecksOldAndRepeat() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// A wrong old password and a mismatched repeat are both rejected as soon as the button is
		// pressed, since their toasts are read without waiting.
		TypePwd("1234567", "abcdef", "abcdef");
		assertEquals("旧密码错误！", ShadowToast.getTextOfLatestToast());
		TypePwd("123456", "abcdef", "abcdeg");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

		PwdModActivity a = TypePwd("123456", "abcdef", "abcdef");
		// On success the page finishes, the new password is stored locally, and the server accepts
		// a login with it.
		WaitFor(() -> a.isFinishing());
		assertEquals("abcdef", UserInfo().getString("strPassword", null));
		assertTrue(new UserData().Login("me@test.com", null, "abcdef").r);
	}

	@Test
	public void myAccountShowsServerBalance() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// A stale local balance of 5 is seeded so the test can see it replaced by the server's 0
		// instead of being shown from the preferences.
		UserInfo().edit().putInt("i_Balance", 5).commit();
		ActivityMyAccount a = Robolectric.buildActivity(ActivityMyAccount.class).setup().get();
		TextView tv = (TextView)a.findViewById(R.id.textView_MyAccount);
		WaitFor(() -> "您的余额：0".equals(tv.getText().toString()));
		assertEquals(0, UserInfo().getInt("i_Balance", -1));
	}
}
