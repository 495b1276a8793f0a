/*
 * JUnit base for the app tests. Each test gets a fresh parking service, and the server property is
 * rewritten to that service's port. Helpers create users and spaces through the app's own data
 * classes on the test thread, so the session follows the most recent SignUp or LogIn. WaitFor is
 * the synchronisation point for asynchronous UI results: it alternates advancing the paused main
 * looper with short real sleeps.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.wellato.cpsapp.data.PSData;
import com.wellato.cpsapp.data.Result;
import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserData;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import parkingsvc.ParkingService;

/**
 * 测试基类：每个测试在本机空闲端口启动停车服务替身，cpsapp.server指向它。
 */
@RunWith(CpsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CpsTestBase {
	/**
	 * Microdegrees: 39909230 is 39.909230 degrees.
	 */
	protected static final int LAT = 39909230;		// 默认地图中心
	protected static final int LON = 116397428;
	protected ParkingService m_svc;

	@Before
	public void startService() throws Exception {
		m_svc = ParkingService.start(0);
		// Port 0 lets the system choose, so the property must be reset for every test.
		System.setProperty("cpsapp.server", "http://127.0.0.1:" + m_svc.getPort());
	}

	@After
	public void stopService() {
		m_svc.stop();
	}

	protected CPSApp App() {
		return (CPSApp)RuntimeEnvironment.getApplication();
	}

	// 推进主线程(每次50ms)直到条件成立，最多10秒
	protected void WaitFor(BooleanSupplier cond) throws InterruptedException {
		// Checked before any looper advance, so a condition that already holds returns at once.
		boolean bOK = cond.getAsBoolean();
		for (int i = 0; i < 200 && !bOK; i++) {
			// Each round moves the paused main clock by 50 ms, running due posts and delays, then
			// sleeps 10 ms in real time so background threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
			bOK = cond.getAsBoolean();
		}
		assertTrue("条件未成立", bOK);
	}

	// 等待画面启动下一个画面，返回其Intent
	protected Intent WaitStarted(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda keep the Intent it found, since captured locals must
		// be effectively final.
		final Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so a later call sees the next one.
		WaitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	// 在服务上注册用户(当前会话即该用户)，并像RegActivity一样记下user_info
	protected Long SignUp(String strEmail, String strPwd, String strNickName) throws Exception {
		User u = new User();
		u.setEmail(strEmail);
		u.setPwd(strPwd);
		u.setNickName(strNickName);
		Result_User r = new UserData().InsertUser(u);
		// Fails the test with the service's message when registration is refused, such as for an
		// existing email.
		assertTrue(r.errMsg, r.r);

		SharedPreferences.Editor editor = App().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putLong("lID", r.lUserID);
		editor.putString("strEmail", strEmail);
		editor.putString("strPassword", strPwd);
		editor.putString("strNickName", strNickName);
		// commit writes synchronously, so screens built right afterwards read these values.
		editor.commit();
		App().m_lUserID = r.lUserID;
		return r.lUserID;
	}

	protected void LogIn(String strEmail, String strPwd) throws Exception {
		// Logs in by email with a null mobile argument. Unlike SignUp, it leaves user_info and the
		// app's user ID untouched.
		assertTrue(new UserData().Login(strEmail, null, strPwd).r);
	}

	// 以当前会话的用户登记一个车位
	protected ParkingSpace SharePS(String strCode, int iLat, int iLon, int iPrice) throws Exception {
		ParkingSpace ps = new ParkingSpace();
		ps.setCode(strCode);
		ps.setLat(iLat);
		ps.setLon(iLon);
		ps.setPrice(iPrice);
		ps.setStatus((short)7);
		Result r = new PSData().InsertPS(ps);
		assertTrue(r.errMsg, r.r);
		// The IDs from the service are copied onto the returned object so tests can compare them
		// with what screens show.
		ps.setID(r.lPSID);
		ps.setPSLotID(r.lPSLotID);
		return ps;
	}
}
