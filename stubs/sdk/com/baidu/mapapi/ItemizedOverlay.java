/*
 * 地图SDK的替身(stand-in)，为本项目编写：由多个标注组成的图层。
 * populate()通过size()/createItem()读入标注；draw在每个标注的位置画标记图片；
 * 点击地图时找出标记被点中的标注并调用onTap(index)。
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Every item gets the one default marker, drawn the same whatever shadow is. Focus is only stored,
 * and populate clears it when its item is gone. A tap hits the newest item whose marker bounds,
 * moved to its pixel and widened by TAP_SLACK on all sides, contain the tap point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int TAP_SLACK = 5;	// 点击判定时标记四周放宽的像素
	
	private Drawable m_defaultMarker;
	private ArrayList<Item> m_lsItems = new ArrayList<Item>();	// populate()读入的标注
	private Item m_focus = null;	// 当前焦点标注
	
	public ItemizedOverlay(Drawable defaultMarker) {
		m_defaultMarker = defaultMarker;
		// 标记还没有设置范围时，让其底部中点落在标注位置上
		if (m_defaultMarker.getBounds().isEmpty())
			boundCenterBottom(m_defaultMarker);
	}
	
	// 设置图片范围，使其底部中点位于(0,0)，即标注位置
	protected static Drawable boundCenterBottom(Drawable marker) {
		int iWidth = Math.max(1, marker.getIntrinsicWidth());
		int iHeight = Math.max(1, marker.getIntrinsicHeight());
		marker.setBounds(-iWidth / 2, -iHeight, iWidth - iWidth / 2, 0);
		return marker;
	}
	
	protected abstract Item createItem(int i);
	
	public abstract int size();
	
	// 重新读入全部标注
	protected final void populate() {
		ArrayList<Item> lsItems = new ArrayList<Item>();
		int iCount = size();
		for (int i = 0; i < iCount; i++) {
			lsItems.add(createItem(i));
		}
		m_lsItems = lsItems;
		if (m_focus != null && !m_lsItems.contains(m_focus))
			m_focus = null;
	}
	
	public Item getItem(int i) {
		return m_lsItems.get(i);
	}
	
	public void setFocus(Item item) {
		m_focus = item;
	}
	
	// 点中第index个标注，返回true表示已处理
	protected boolean onTap(int index) {
		return false;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point ptTap = projection.toPixels(pt, null);
		ArrayList<Item> lsItems = m_lsItems;
		
		// 后画的标注在上层，先判定
		for (int i = lsItems.size() - 1; i >= 0; i--) {
			Point ptItem = projection.toPixels(lsItems.get(i).getPoint(), null);
			Rect rcMarker = new Rect(m_defaultMarker.getBounds());
			rcMarker.offset(ptItem.x, ptItem.y);
			rcMarker.inset(-TAP_SLACK, -TAP_SLACK);
			if (rcMarker.contains(ptTap.x, ptTap.y))
				return onTap(i);
		}
		return false;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point ptItem = new Point();
		for (Item item : m_lsItems) {
			projection.toPixels(item.getPoint(), ptItem);
			canvas.save();
			canvas.translate(ptItem.x, ptItem.y);
			m_defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
