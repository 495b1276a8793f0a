/*
 * Tests the push receiver by sending push-service broadcasts straight to the app's package and
 * idling the main looper so the receiver runs before the assertions. A bind response must be
 * reported to the server as the device's user and channel IDs. Incoming message JSON is shown as
 * an alert dialog while the map activity is running, and as a toast otherwise. Answering a "please
 * leave" message must send a reply that the server counts for the sender.
 */
package com.wellato.cpsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 推送消息(工作20)
public class PushMessageReceiverTest extends CpsTestBase {
	/**
	 * setPackage limits delivery to this app's receivers, and idling runs the receiver before the
	 * method returns.
	 */
	private void Broadcast(Intent intent) {
		intent.setPackage(App().getPackageName());
		App().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends the JSON in "message_string" and returns the newest dialog; the cast relies on the
	 * receiver having shown an AlertDialog.
	 */
	private AlertDialog Message(String strJson) {
		Broadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", strJson));
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	@Test
	public void bindResponseReportsDevice() throws Exception {
		Long lID = SignUp("me@test.com", "123456", "我");
		Robolectric.buildActivity(MainActivity.class).setup();
		// 先等应用自身启动推送时的绑定上报完成，免得它与下面的上报先后不定
		WaitFor(() -> m_svc.getPushDevice(lID) != null);
		// The content is sent as UTF-8 bytes under "content" with method "method_bind", the same
		// shape that startWork broadcasts.
		String strContent = "{\"response_params\":{\"appid\":\"7\",\"channel_id\":\"c-1\",\"user_id\":\"u-1\"}}";
		Broadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("content", strContent.getBytes(StandardCharsets.UTF_8)));
		// Per these assertions the stored device array holds the user ID at [0] and the channel ID
		// at [1].
		WaitFor(() -> m_svc.getPushDevice(lID) != null && "c-1".equals(m_svc.getPushDevice(lID)[1]));
		assertEquals("u-1", m_svc.getPushDevice(lID)[0]);
	}

	@Test
	public void pleaseLeaveIsAnsweredAndOtherMessagesShown() throws Exception {
		Long lSender = SignUp("owner@test.com", "123456", "车主");
		SignUp("me@test.com", "123456", "我");
		Robolectric.buildActivity(MainActivity.class).setup();

		AlertDialog dlg = Message("{\"msgtype\":\"MSG_UTU_PLSLEAVE\",\"senderid\":\"" + lSender
				+ "\",\"sendername\":\"车主\",\"content\":\"请尽快离开\"}");
		assertEquals("请尽快离开", shadowOf(dlg).getMessage().toString());
		assertEquals("车主 提示：", shadowOf(dlg).getTitle().toString());
		// Pressing the positive button replies to the sender; the server must then count one leave
		// message of type 11 for lSender.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WaitFor(() -> "已经回复消息，请尽快离开车位！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, m_svc.getLeaveMsgCount(lSender, (short)11));

		dlg = Message("{\"msgtype\":\"MSG_UTU_PLSLEAVE_RESPONSE\",\"sendername\":\"我\",\"content\":\"马上走\"}");
		assertEquals("马上走", shadowOf(dlg).getMessage().toString());
		// A system message has no sender name, so its title is expected to be the fixed "系统提示：".
		dlg = Message("{\"msgtype\":\"MSG_SYS\"}");
		assertEquals("系统提示：", shadowOf(dlg).getTitle().toString());
	}

	@Test
	public void messageWithoutMapIsToasted() {
		// 地图画面未运行(推送唤起进程)时无处弹出对话框
		MainActivity.m_mainactivity = null;
		// With no map activity the whole JSON string is expected to be toasted verbatim.
		String strMsg = "{\"msgtype\":\"MSG_SYS\"}";
		Broadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", strMsg));
		assertEquals(strMsg, ShadowToast.getTextOfLatestToast());
	}
}
