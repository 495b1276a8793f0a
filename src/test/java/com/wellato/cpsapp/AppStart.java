/*
 * Runs the app's launcher activity under Robolectric with native graphics and polls for the
 * activity it starts next. That follow-up is then built from its recorded Intent, because
 * Robolectric only records it. The decor view of whichever screen is reached is drawn into a
 * bitmap. A parking service is started only when no server property was given, and it is stopped
 * in finally.
 */
package com.wellato.cpsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import parkingsvc.ParkingService;

/**
 * 启动应用(README的启动命令)：Robolectric代替Android作宿主。
 * 未给cpsapp.server时在本机空闲端口启动停车服务替身并让cpsapp.server指向它，按清单启动入口画面(Splash)，
 * 走完启动画面的延时，打印到达的画面并把屏幕存为target/start-screen.png。
 */
@RunWith(CpsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		ParkingService svc = null;
		// Only a service started here is stopped at the end; a server given from outside is left
		// alone.
		if (System.getProperty("cpsapp.server") == null) {
			svc = ParkingService.start(0);
			System.setProperty("cpsapp.server", "http://127.0.0.1:" + svc.getPort());
		}
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Launch runs the activity through resume, so its delayed work is queued before the
			// paused main looper is moved on 3 s below without real waiting.
			Activity splash = Launch(intent);
			
			// 启动画面延时；自动登录时还要等登录结果
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			Intent next = null;
			// Up to 200 rounds of a 50 ms sleep plus idle, about 10 s, allow for replies that
			// arrive off the main thread, such as an automatic login.
			for (int i = 0; i < 200 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			
			// When no follow-up was started, the splash screen itself is captured.
			Activity reached = (next != null ? Launch(next) : splash);
			System.out.println("到达画面: " + reached.getClass().getSimpleName());
			
			View vRoot = reached.getWindow().getDecorView();
			// setup() has already measured and laid out the decor view, which gives it a non-zero
			// size for the bitmap.
			Bitmap bmp = Bitmap.createBitmap(vRoot.getWidth(), vRoot.getHeight(), Bitmap.Config.ARGB_8888);
			vRoot.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("屏幕截图: target/start-screen.png");
		} finally {
			if (svc != null)
				svc.stop();
		}
	}
	
	private static Activity Launch(Intent intent) throws ClassNotFoundException {
		// Needs an explicit Intent, because the class to build is taken from its component name.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
