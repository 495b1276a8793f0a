/*
 * 地图SDK的替身(stand-in)，为本项目编写：地图视图。
 * 不加载地图数据，只在纯色背景上按顺序绘制图层；以地图中心和缩放级别把地理坐标
 * 线性换算为像素(屏幕中心即地图中心，y向南增大)；按MapView.LayoutParams把子视图
 * 放在其地理位置上；点击地图时把点击位置换算成GeoPoint，从最上层图层起交给onTap。
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int DEFAULT_LAT_E6 = 39909230;	// 默认中心：天安门附近
	private static final int DEFAULT_LON_E6 = 116397428;
	private static final int DEFAULT_ZOOM = 15;
	private static final int MAP_BG_COLOR = 0xFFF2EFE9;	// 地图背景色
	private static final int TAP_SLOP = 10;	// 按下与抬起相距不超过此像素数视为点击
	
	private GeoPoint m_ptCenter = new GeoPoint(DEFAULT_LAT_E6, DEFAULT_LON_E6);
	private int m_iZoom = DEFAULT_ZOOM;
	private final List<Overlay> m_lsOverlays = new ArrayList<Overlay>();
	private final MapController m_controller = new MapController(this);
	private float m_fDownX;
	private float m_fDownY;
	
	private final Projection m_projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double dScale = MicroDegPerPixel();
			out.x = (int)Math.round(ViewWidth() / 2.0 + (in.getLongitudeE6() - m_ptCenter.getLongitudeE6()) / dScale);
			out.y = (int)Math.round(ViewHeight() / 2.0 - (in.getLatitudeE6() - m_ptCenter.getLatitudeE6()) / dScale);
			return out;
		}
		
		@Override
		public GeoPoint fromPixels(int x, int y) {
			double dScale = MicroDegPerPixel();
			int iLatE6 = (int)Math.round(m_ptCenter.getLatitudeE6() - (y - ViewHeight() / 2.0) * dScale);
			int iLonE6 = (int)Math.round(m_ptCenter.getLongitudeE6() + (x - ViewWidth() / 2.0) * dScale);
			return new GeoPoint(iLatE6, iLonE6);
		}
	};
	
	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}
	
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	public MapController getController() {
		return m_controller;
	}
	
	public GeoPoint getMapCenter() {
		return m_ptCenter;
	}
	
	public int getZoomLevel() {
		return m_iZoom;
	}
	
	// 可见区域的纬度跨度(微度)
	public int getLatitudeSpan() {
		return (int)Math.round(ViewHeight() * MicroDegPerPixel());
	}
	
	// 可见区域的经度跨度(微度)
	public int getLongitudeSpan() {
		return (int)Math.round(ViewWidth() * MicroDegPerPixel());
	}
	
	public Projection getProjection() {
		return m_projection;
	}
	
	public List<Overlay> getOverlays() {
		return m_lsOverlays;
	}
	
	// 由MapController调用：移动地图中心
	void MoveTo(GeoPoint pt) {
		m_ptCenter = pt;
		requestLayout();
		invalidate();
	}
	
	// 由MapController调用：设置缩放级别
	void ZoomTo(int iZoom) {
		m_iZoom = iZoom;
		requestLayout();
		invalidate();
	}
	
	// 每像素对应的微度数，缩放级别每加1减半
	private double MicroDegPerPixel() {
		// Longitude and latitude share this one scale, so latitude is not stretched toward the
		// poles as it is on the real SDK's Mercator map. At the default zoom 15 the scale is 360e6
		// / (256 × 32768) ≈ 42.9 micro-degrees per pixel, and zoom 16 halves it to about 21.5.
		return 360e6 / (256.0 * Math.pow(2, m_iZoom));
	}
	
	// 视图宽度，未布局时用屏幕宽度
	private int ViewWidth() {
		int iWidth = getWidth();
		if (iWidth <= 0)
			iWidth = getResources().getDisplayMetrics().widthPixels;
		return iWidth;
	}
	
	// 视图高度，未布局时用屏幕高度
	private int ViewHeight() {
		int iHeight = getHeight();
		if (iHeight <= 0)
			iHeight = getResources().getDisplayMetrics().heightPixels;
		return iHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int iHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(iWidth, iHeight);
		
		for (int i = 0; i < getChildCount(); i++) {
			MeasureMapChild(getChildAt(i), iWidth, iHeight);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			LayoutMapChild(getChildAt(i), r - l, b - t);
		}
	}
	
	// 测量子视图：带地理位置的按自身大小，其它的占满地图
	private void MeasureMapChild(View child, int iWidth, int iHeight) {
		if (child.getLayoutParams() instanceof MapView.LayoutParams) {
			measureChild(child, MeasureSpec.makeMeasureSpec(iWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(iHeight, MeasureSpec.EXACTLY));
		} else {
			child.measure(MeasureSpec.makeMeasureSpec(iWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(iHeight, MeasureSpec.EXACTLY));
		}
	}
	
	// 放置子视图：按对齐方式放在其地理位置上，其它的占满地图
	private void LayoutMapChild(View child, int iWidth, int iHeight) {
		if (!(child.getLayoutParams() instanceof MapView.LayoutParams)) {
			child.layout(0, 0, iWidth, iHeight);
			return;
		}
		
		MapView.LayoutParams lp = (MapView.LayoutParams)child.getLayoutParams();
		int iChildW = child.getMeasuredWidth();
		int iChildH = child.getMeasuredHeight();
		Point pt = new Point(0, 0);
		if (lp.point != null)
			m_projection.toPixels(lp.point, pt);
		
		int iLeft;
		if ((lp.alignment & LayoutParams.LEFT) != 0)
			iLeft = pt.x;
		else if ((lp.alignment & LayoutParams.RIGHT) != 0)
			iLeft = pt.x - iChildW;
		else
			iLeft = pt.x - iChildW / 2;
		
		int iTop;
		if ((lp.alignment & LayoutParams.TOP) != 0)
			iTop = pt.y;
		else if ((lp.alignment & LayoutParams.BOTTOM) != 0)
			iTop = pt.y - iChildH;
		else
			iTop = pt.y - iChildH / 2;
		
		child.layout(iLeft, iTop, iLeft + iChildW, iTop + iChildH);
	}
	
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		super.updateViewLayout(view, params);
		// 已布局时立即移到新位置，不必等下一次布局
		if (getWidth() > 0 && getHeight() > 0) {
			MeasureMapChild(view, getWidth(), getHeight());
			LayoutMapChild(view, getWidth(), getHeight());
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(MAP_BG_COLOR);
		for (Overlay overlay : new ArrayList<Overlay>(m_lsOverlays)) {
			overlay.draw(canvas, this, false);
		}
	}
	
	/**
	 * Only a tap has an effect here, meaning a press and release within TAP_SLOP pixels of each
	 * other. A drag does not pan and there is no pinch zoom, unlike the real map view, which pans
	 * and zooms under touch gestures.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownX = event.getX();
				m_fDownY = event.getY();
				return true;
				
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getX() - m_fDownX) <= TAP_SLOP && Math.abs(event.getY() - m_fDownY) <= TAP_SLOP) {
					GeoPoint pt = m_projection.fromPixels((int)event.getX(), (int)event.getY());
					// onTap可能移除图层，所以遍历副本；最上层(最后)的先处理
					List<Overlay> lsOverlays = new ArrayList<Overlay>(m_lsOverlays);
					for (int i = lsOverlays.size() - 1; i >= 0; i--) {
						if (lsOverlays.get(i).onTap(pt, this))
							break;
					}
					invalidate();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 子视图在地图上的位置：地理坐标point和对齐方式alignment
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = 0x01;
		public static final int RIGHT = 0x02;
		public static final int CENTER_HORIZONTAL = 0x04;
		public static final int TOP = 0x08;
		public static final int BOTTOM = 0x10;
		public static final int CENTER_VERTICAL = 0x20;
		public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
		public static final int TOP_LEFT = TOP | LEFT;
		public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;
		
		public GeoPoint point;
		public int alignment;
		
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
