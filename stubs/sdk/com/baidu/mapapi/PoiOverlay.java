/*
 * 地图SDK的替身(stand-in)，为本项目编写：显示POI检索结果的图层。
 * setData()保存POI列表，每个POI一个标注；标记是代码画的圆点(替身不能用应用的资源)。
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.ArrayList;

/**
 * The constructor ignores its activity, map view and search. setData swaps in the list and
 * repopulates, and onTap(index) consumes every marker tap without acting.
 */
public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
	private static final int MARKER_SIZE = 24;			// 圆点直径(像素)
	private static final int MARKER_COLOR = 0xFFE53935;	// 圆点颜色
	
	protected ArrayList<MKPoiInfo> mList = new ArrayList<MKPoiInfo>();
	
	public PoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(CreateMarker());
	}
	
	// 画一个圆点作为标记
	private static Drawable CreateMarker() {
		ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.setIntrinsicWidth(MARKER_SIZE);
		marker.setIntrinsicHeight(MARKER_SIZE);
		marker.getPaint().setColor(MARKER_COLOR);
		return marker;
	}
	
	public void setData(ArrayList<MKPoiInfo> list) {
		mList = list;
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		MKPoiInfo info = mList.get(i);
		return new OverlayItem(info.pt, info.name, info.address);
	}
	
	@Override
	public int size() {
		return mList.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		return true;
	}
}
