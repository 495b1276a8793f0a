/*
 * 推送SDK的替身(stand-in)，为本项目编写：推送服务用到的常量。
 */
package com.baidu.android.pushservice;

/**
 * Holds five fixed push constants.
 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_CONTENT = "content";
	public static final String METHOD_BIND = "method_bind";
}
