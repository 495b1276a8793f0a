/*
 * Picker view in which setAdapter and setCurrentItem choose the centred index. onDraw paints a
 * highlight band across the vertical middle, then the current row and up to visibleItems/2
 * neighbours above and below it. onTouchEvent turns the vertical drag distance since ACTION_DOWN
 * into a whole-row index offset, clamped to the adapter's range. The measured height is the
 * visible count times the row height plus padding, so the band always sits on the middle row.
 */
package com.wellato.cpsapp.util.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wellato.cpsapp.util.PicTool;

/**
 * 滚轮选择控件: 显示当前项及其上下的若干项, 上下拖动切换当前项
 */
public class WheelView extends View {
	private WheelAdapter m_adapter = null;
	private int m_iVisibleItems = 5;	// 可见项数
	private int m_iCurrentItem = 0;		// 当前项

	private int m_iItemHeight;			// 每项高度(像素)
	private Paint m_paintText;			// 普通项文字
	private Paint m_paintCurText;		// 当前项文字
	private Paint m_paintBand;			// 当前项背景条

	private float m_fDownY;				// 按下时的Y坐标
	private int m_iDownItem;			// 按下时的当前项

	public WheelView(Context context) {
		super(context);
		initView(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WheelView(Context context, AttributeSet attrs, int iDefStyle) {
		super(context, attrs, iDefStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The 36dp row height drives measuring, drawing offsets and the drag-to-index conversion
		// alike.
		m_iItemHeight = PicTool.dip2px(context, 36);

		m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paintText.setColor(Color.GRAY);
		m_paintText.setTextSize(PicTool.dip2px(context, 16));
		m_paintText.setTextAlign(Paint.Align.CENTER);

		// Copying keeps anti-aliasing and centre alignment, so the current row differs only in
		// colour, size and bold.
		m_paintCurText = new Paint(m_paintText);
		m_paintCurText.setColor(Color.BLACK);
		m_paintCurText.setTextSize(PicTool.dip2px(context, 20));
		m_paintCurText.setFakeBoldText(true);

		m_paintBand = new Paint();
		m_paintBand.setColor(0x6099CCFF);
	}

	public void setVisibleItems(int iCount) {
		m_iVisibleItems = iCount;
		// The count changes the measured height, so a layout pass is needed as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		m_adapter = adapter;
		// Reset to 0 because the old index may lie beyond the new adapter's range.
		m_iCurrentItem = 0;
		invalidate();
	}

	public void setCurrentItem(int iIndex) {
		if (m_adapter == null || iIndex < 0 || iIndex >= m_adapter.getItemsCount()) {
			return;
		}
		m_iCurrentItem = iIndex;
		invalidate();
	}

	public int getCurrentItem() {
		return m_iCurrentItem;
	}

	@Override
	protected void onMeasure(int iWidthSpec, int iHeightSpec) {
		// For example, 5 rows of 36dp at density 2 give 5 × 72 = 360 px plus padding; resolveSize
		// then honours the parent's spec.
		int iHeight = resolveSize(m_iItemHeight * m_iVisibleItems + getPaddingTop() + getPaddingBottom(), iHeightSpec);
		int iWidth = resolveSize(getSuggestedMinimumWidth() + PicTool.dip2px(getContext(), 120), iWidthSpec);
		setMeasuredDimension(iWidth, iHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int iCenterX = getWidth() / 2;
		int iCenterY = getHeight() / 2;

		// 当前项背景条
		canvas.drawRect(0, iCenterY - m_iItemHeight / 2, getWidth(), iCenterY + m_iItemHeight / 2, m_paintBand);

		if (m_adapter == null) {
			return;
		}

		// 当前项上下各画一半可见项
		int iHalf = m_iVisibleItems / 2;
		// Integer half: 5 visible rows give 2 on each side, and an even count such as 4 also gives
		// 2, so 5 rows are drawn.
		for (int i = -iHalf; i <= iHalf; i ++) {
			String strItem = m_adapter.getItem(m_iCurrentItem + i);
			// Offsets past either end get null from the adapter and are left blank, so the first
			// item can sit centred with empty rows above it.
			if (strItem == null) {
				continue;
			}
			Paint paint = (i == 0 ? m_paintCurText : m_paintText);
			// 文字基线: 使文字在该项中垂直居中
			float fBaseY = iCenterY + i * m_iItemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(strItem, iCenterX, fBaseY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_adapter == null) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownY = event.getY();
				// Drag is measured from the press point and the index at press, so successive MOVE
				// events do not add up.
				m_iDownItem = m_iCurrentItem;
				break;

			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// 向上拖动一项高度, 当前项后移一项
				int iNew = m_iDownItem + (int) ((m_fDownY - event.getY()) / m_iItemHeight);
				iNew = Math.max(0, Math.min(iNew, m_adapter.getItemsCount() - 1));
				if (iNew != m_iCurrentItem) {
					m_iCurrentItem = iNew;
					invalidate();
				}
				break;
		}
		// Returning true for DOWN keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
