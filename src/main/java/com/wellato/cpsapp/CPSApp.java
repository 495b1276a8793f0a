/*
 * Keeps state in the Application object so that activities can share it: the running map screen,
 * the logged-in user, the occupied and edited parking spaces, and the marking mode.
 */
package com.wellato.cpsapp;

import android.app.Activity;
import android.app.Application;

import com.wellato.cpsapp.struct.ParkingSpace;
import com.baidu.mapapi.GeoPoint;

public class CPSApp extends Application {
	public Activity m_activityMap = null;		// 正在运行的地图画面(MainActivity)，未启动时为null
	public Long m_lUserID = 0L;					// 当前登录用户ID，未登录为0
	public ParkingSpace m_psTakeup = null;		// 当前占用的车位
	public ParkingSpace m_curPS = null;			// 正在编辑的个人车位
	public GeoPoint m_ptMyPS = null;			// 地图上标注的个人车位位置
	/**
	 * MainActivity.onResume shows a hint while this is 1, and onRegPS accepts a tapped map point
	 * only in mode 1, then sets it to 2.
	 */
	public Integer m_iCurWorkModel = 0;			// 0:正常 1:地图标注车位 2:标注完成返回
}
