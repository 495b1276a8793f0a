/*
 * Drives the splash, login and registration screens under Robolectric against the local parking
 * service. Each test checks which activity is started next, which toast appears and what ends up
 * in the user_info preferences. Input checks made on the device are asserted right after the
 * click. Outcomes that need a server reply are awaited with WaitFor or WaitStarted.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.wellato.cpsapp.data.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// 启动自动登录、登录、注册(工作1~3)
public class LoginTest extends CpsTestBase {
	private SharedPreferences UserInfo() {
		return App().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	// 启动画面3秒后打开的画面
	private Intent SplashNext() throws Exception {
		// setup() runs the splash through resume, so its delayed work is already queued when
		// WaitStarted starts advancing the clock.
		Splash a = Robolectric.buildActivity(Splash.class).setup().get();
		return WaitStarted(a);
	}

	@Test
	public void splashLogsInSavedUser() throws Exception {
		// SignUp leaves a matching user_info behind, so the splash has saved credentials to log in
		// with.
		Long lID = SignUp("me@test.com", "123456", "我");
		assertEquals(MainActivity.class.getName(), SplashNext().getComponent().getClassName());
		assertEquals(lID, App().m_lUserID);
	}

	@Test
	public void splashOpensLoginWhenRefused() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// Changing only the stored password makes the service refuse the automatic login.
		UserInfo().edit().putString("strPassword", "654321").commit();
		assertEquals(Login.class.getName(), SplashNext().getComponent().getClassName());
		// Read right after SplashNext returns, so the refusal toast must already be shown by the
		// time the Login screen is started.
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each call builds a new Login screen, so earlier toasts stay readable only until a newer one
	 * replaces them.
	 */
	private Login TypeLogin(String strUserName, String strPwd) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		((EditText)a.findViewById(R.id.username)).setText(strUserName);
		((EditText)a.findViewById(R.id.password)).setText(strPwd);
		a.findViewById(R.id.button_login).performClick();
		return a;
	}

	@Test
	public void loginSavesUserAndOpensMap() throws Exception {
		Long lID = SignUp("13812345678@qq.com", "123456", "我");
		// Clearing user_info makes the test prove that login itself writes the ID and password
		// back.
		UserInfo().edit().clear().commit();
		Login a = TypeLogin("13812345678@qq.com", "123456");
		assertEquals(MainActivity.class.getName(), WaitStarted(a).getComponent().getClassName());
		// The default of 0 makes a missing entry fail against the real ID.
		assertEquals(lID.longValue(), UserInfo().getLong("lID", 0));
		assertEquals("123456", UserInfo().getString("strPassword", null));
	}

	@Test
	public void loginChecksInputThenShowsServerRefusal() throws Exception {
		SignUp("me@test.com", "123456", "我");
		UserInfo().edit().clear().commit();
		// A user name that is neither an email nor a mobile number is rejected on the device,
		// before any request.
		Login a = TypeLogin("abc", "123456");
		assertEquals("请输入正确的登录邮箱或手机号！", ShadowToast.getTextOfLatestToast());
		a = TypeLogin("me@test.com", "123");
		assertEquals("请输入正确的密码！", ShadowToast.getTextOfLatestToast());
		// Failed input checks start no screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Well-formed input with a wrong password reaches the service, so the refusal toast
		// arrives asynchronously.
		TypeLogin("me@test.com", "1234567");
		WaitFor(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The nickname is the same in every call; only the user name and the two password fields vary.
	 */
	private Activity TypeReg(String strUserName, String strPwd, String strPwd1) {
		RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
		((EditText)a.findViewById(R.id.username)).setText(strUserName);
		((EditText)a.findViewById(R.id.password)).setText(strPwd);
		((EditText)a.findViewById(R.id.password1)).setText(strPwd1);
		((EditText)a.findViewById(R.id.nickname)).setText("小王");
		a.findViewById(R.id.button_reg).performClick();
		return a;
	}

	@Test
	public void registerCreatesUserAndOpensMap() throws Exception {
		Activity a = TypeReg("13912345678", "abcdef", "abcdef");
		assertEquals(MainActivity.class.getName(), WaitStarted(a).getComponent().getClassName());
		// A digits-only user name is stored under strMobile, not strEmail.
		assertEquals("13912345678", UserInfo().getString("strMobile", null));
		assertEquals("小王", UserInfo().getString("strNickName", null));
		// Logging in by mobile number through UserData and comparing IDs shows the registration
		// reached the service.
		assertEquals(UserInfo().getLong("lID", 0), new UserData().Login(null, "13912345678", "abcdef").lUserID.longValue());
	}

	@Test
	public void registerRefusesMismatchAndDuplicate() throws Exception {
		// The mismatch and the short password are both local checks and are asserted
		// synchronously.
		TypeReg("wang@test.com", "abcdef", "abcdeg");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		TypeReg("wang@test.com", "abc", "abc");
		assertEquals("请输入密码，长度至少6位！", ShadowToast.getTextOfLatestToast());

		// The email is registered on the service first, so the following form submission is
		// refused there after a round trip.
		SignUp("wang@test.com", "abcdef", "老王");
		TypeReg("wang@test.com", "abcdef", "abcdef");
		WaitFor(() -> "该用户已存在！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
