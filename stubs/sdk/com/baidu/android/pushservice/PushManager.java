/*
 * 推送SDK的替身(stand-in)，为本项目编写：启动推送服务。
 * 不连接任何服务器，像推送服务绑定成功时那样，向本应用发一个ACTION_RECEIVE广播：
 * method为METHOD_BIND，error_msg为0，content为JSON
 * {"response_params":{"appid":…,"channel_id":…,"user_id":…}}的UTF-8字节，
 * appid由API Key算出，channel_id和user_id随机生成。
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * loginType is ignored, and apiKey must be non-null for hashCode. The masks keep every ID
 * non-negative, and each call draws new channel and user IDs.
 */
public class PushManager {
	private static final Random m_random = new Random();
	
	public static void startWork(Context context, int loginType, String apiKey) {
		String strContent;
		try {
			JSONObject params = new JSONObject();
			params.put("appid", Integer.toString(apiKey.hashCode() & Integer.MAX_VALUE));	// 由API Key算出应用ID
			params.put("channel_id", Long.toString(m_random.nextLong() & Long.MAX_VALUE));
			params.put("user_id", Long.toString(m_random.nextLong() & Long.MAX_VALUE));
			JSONObject jsonContent = new JSONObject();
			jsonContent.put("response_params", params);
			strContent = jsonContent.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra("error_msg", 0);
		intent.putExtra(PushConstants.EXTRA_CONTENT, strContent.getBytes(StandardCharsets.UTF_8));
		context.sendBroadcast(intent);
	}
}
