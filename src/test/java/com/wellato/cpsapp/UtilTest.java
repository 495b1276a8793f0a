/*
 * Unit tests for the input-format checks, the shared Gson instance, the bitmap/byte/blob
 * converters and the update check. Gson must round-trip User and ParkingSpace, including a byte[]
 * head, fractional-second timestamps, SQL times and null fields. The converters must give null for
 * null input and for a freed blob. The update check runs a UserInfoThread against the server after
 * a system property sets the server's version.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellato.cpsapp.data.Result_User;
import com.wellato.cpsapp.data.UserInfoThread;
import com.wellato.cpsapp.struct.ParkingSpace;
import com.wellato.cpsapp.struct.User;
import com.wellato.cpsapp.util.FormatCheck;
import com.wellato.cpsapp.util.GSONTOOLS;
import com.wellato.cpsapp.util.TypeConverter;
import com.google.gson.Gson;

import java.sql.Time;
import java.util.Date;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Test;

// 格式检查、类型转换、JSON、检查更新(工作23、24)
public class UtilTest extends CpsTestBase {
	@Test
	public void formatCheckRules() {
		// As asserted: a mobile number has exactly 11 digits and starts with 1, a password has at
		// least 6 characters, and null fails all three checks but counts as empty.
		assertTrue(FormatCheck.isEmail("li.ming@mail.example.cn"));
		assertFalse(FormatCheck.isEmail("li.ming@"));
		assertFalse(FormatCheck.isEmail("13812345678"));
		assertTrue(FormatCheck.isMobileNO("13812345678"));
		assertFalse(FormatCheck.isMobileNO("1381234567"));
		assertFalse(FormatCheck.isMobileNO("23812345678"));
		assertFalse(FormatCheck.isMobileNO("138123456789"));
		assertTrue(FormatCheck.isPassword("abcdef"));
		assertFalse(FormatCheck.isPassword("abcde"));
		assertTrue(FormatCheck.isEmpty(""));
		assertFalse(FormatCheck.isEmail(null) || FormatCheck.isMobileNO(null) || FormatCheck.isPassword(null));
		assertTrue(FormatCheck.isEmpty(null));
	}

	@Test
	public void userAndSpaceRoundTripThroughJson() {
		Gson gson = GSONTOOLS.getGson();
		// "jsonUser" is read as the ID (3 gives getID() == 3), and the timestamp includes
		// fractional seconds.
		User u = gson.fromJson("{\"jsonUser\":3,\"c_NickName\":\"李\",\"t_Create\":\"2014-05-06 08:30:00.5\"}", User.class);
		u.setHead(new byte[] {1, -2, 3});
		User u2 = gson.fromJson(gson.toJson(u), User.class);
		// Serialising the copy gives the same JSON as the original, so no field is lost or
		// changed; the negative byte -2 must also survive.
		assertEquals(gson.toJson(u), gson.toJson(u2));
		assertEquals(3L, (long)u2.getID());
		assertArrayEquals(new byte[] {1, -2, 3}, u2.getHead());
		// A user with no head must come back with null, not an empty array.
		assertNull(gson.fromJson(gson.toJson(new User()), User.class).getHead());

		ParkingSpace ps = new ParkingSpace();
		ps.setBeginTime1(new Time(8, 30, 0));
		// With the deprecated constructors, year 114 is 2014 and month 4 is May (months count from
		// 0).
		ps.setUseBeginTime(new Date(114, 4, 6, 15, 20, 0));
		ParkingSpace ps2 = gson.fromJson(gson.toJson(ps), ParkingSpace.class);
		assertEquals(ps.getBeginTime1(), ps2.getBeginTime1());
		assertEquals(ps.getUseBeginTime(), ps2.getUseBeginTime());
		assertNull(ps2.getEndTime1());
	}

	@Test
	public void bitmapsBytesAndBlobsConvert() throws Exception {
		// An 8x6 bitmap filled with one colour must come back with the same width and the exact
		// same pixel colour.
		Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff2e8b57);
		byte[] b = TypeConverter.bitmapToBytes(bmp);
		Bitmap bmp2 = TypeConverter.bytesToBitmap(b);
		assertEquals(8, bmp2.getWidth());
		assertEquals(0xff2e8b57, bmp2.getPixel(3, 3));
		assertNull(TypeConverter.bitmapToBytes(null));
		assertArrayEquals(b, TypeConverter.blobToBytes(new SerialBlob(b)));
		assertNull(TypeConverter.blobToBytes(null));
		// Reading a freed SerialBlob fails, and blobToBytes is expected to return null then, as it
		// does for a null blob.
		SerialBlob blobFreed = new SerialBlob(b);
		blobFreed.free();
		assertNull(TypeConverter.blobToBytes(blobFreed));
	}

	private Result_User CheckUpdate(int iCurVersion) throws Exception {
		// The one-element array lets the anonymous handler hand the result back, because captured
		// locals must be effectively final.
		final Result_User[] r = new Result_User[1];
		UserInfoThread t = new UserInfoThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				r[0] = (Result_User)msg.obj;
			}
		}, 5);
		// m_iCurVersion is set before start() so that the thread sees it.
		t.m_iCurVersion = iCurVersion;
		t.start();
		WaitFor(() -> r[0] != null);
		return r[0];
	}

	@Test
	public void updateCheckGivesNewerApkOrMessage() throws Exception {
		SignUp("me@test.com", "123456", "我");
		// Server version 3: a client at 2 gets the APK URL, a client at 3 gets r = false with
		// "已是最新版本"; the finally block clears the property so later tests are unaffected.
		System.setProperty("parkingsvc.version", "3");
		try {
			assertEquals("http://parkingsvc.example/download/cpsapp.apk", CheckUpdate(2).strApkUrl);
			Result_User r = CheckUpdate(3);
			assertFalse(r.r);
			assertEquals("已是最新版本", r.errMsg);
		} finally {
			System.clearProperty("parkingsvc.version");
		}
	}
}
