/*
 * 地图SDK的替身(stand-in)，为本项目编写：“我的位置”图层。
 * 普通图层，不画任何东西，子类可重写onTap处理地图点击。
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	/**
	 * Both arguments are ignored, unlike the real overlay, which uses them to track and draw the
	 * device position.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
