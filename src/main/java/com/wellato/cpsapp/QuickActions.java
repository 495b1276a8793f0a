/*
 * Shows a popup row of action items next to an anchor view. addActionItem stores each item and
 * adds its view to the tracks container, capturing the item's position, ID and stickiness for the
 * click handler. show measures the popup and places it centred on the anchor and clamped to the
 * screen. It puts the popup below the anchor when it fits, otherwise above, and shifts the
 * matching arrow so it points at the anchor's centre. Item clicks go to the item listener, and
 * every dismissal, by click or by an outside touch, reaches the dismiss listener through
 * onDismiss.
 */
package com.wellato.cpsapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷操作菜单: 在锚点控件的下方(空间不够时在上方)弹出一排操作项, 箭头指向锚点
 */
public class QuickActions implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		void onItemClick(QuickActions source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context m_context;
	private LayoutInflater m_inflater;
	private PopupWindow m_popup;
	private View m_viewRoot;
	private ImageView m_ivArrowUp;
	private ImageView m_ivArrowDown;
	private ViewGroup m_vgTracks;

	/**
	 * Kept in the same order as the views in m_vgTracks, so a list index equals the position
	 * passed to the click listener.
	 */
	private List<ActionItem> m_lsActionItem = new ArrayList<ActionItem>();
	private OnActionItemClickListener m_listenerItemClick = null;
	private OnDismissListener m_listenerDismiss = null;

	public QuickActions(Context context) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);

		m_viewRoot = m_inflater.inflate(R.layout.quickaction, null);
		m_viewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_ivArrowUp = (ImageView) m_viewRoot.findViewById(R.id.arrow_up);
		m_ivArrowDown = (ImageView) m_viewRoot.findViewById(R.id.arrow_down);
		m_vgTracks = (ViewGroup) m_viewRoot.findViewById(R.id.tracks);

		m_popup = new PopupWindow(context);
		m_popup.setContentView(m_viewRoot);
		m_popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 透明背景, 点击外部时关闭
		m_popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_popup.setTouchable(true);
		// Being focusable lets the popup take key events, so the back key can dismiss it.
		m_popup.setFocusable(true);
		m_popup.setOutsideTouchable(true);
		// The popup reports its own dismissals to this object, which forwards them to
		// m_listenerDismiss.
		m_popup.setOnDismissListener(this);
	}

	/**
	 * 添加一个操作项
	 */
	public void addActionItem(ActionItem item) {
		m_lsActionItem.add(item);

		// Inflated with the tracks container as parent for layout params but not attached, because
		// addView below attaches it.
		View viewItem = m_inflater.inflate(R.layout.action_item, m_vgTracks, false);
		ImageView ivIcon = (ImageView) viewItem.findViewById(R.id.iv_icon);
		TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
		ivIcon.setImageDrawable(item.getIcon());
		tvTitle.setText(item.getTitle());

		// The position is fixed when the item is added, the index it got in m_lsActionItem.
		final int iPos = m_lsActionItem.size() - 1;
		final int iActionId = item.getActionId();
		// Stickiness is copied now, so changing it on the item after it is added has no effect on
		// this view.
		final boolean bSticky = item.isSticky();
		viewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listenerItemClick != null) {
					// Listener lookup happens at click time, so a listener set after the items are
					// added is still called.
					m_listenerItemClick.onItemClick(QuickActions.this, iPos, iActionId);
				}
				// 非常驻项点击后关闭菜单
				if (!bSticky) {
					m_popup.dismiss();
				}
			}
		});

		m_vgTracks.addView(viewItem);
	}

	public ActionItem getActionItem(int iPos) {
		// Throws IndexOutOfBoundsException for a position outside zero to count minus one.
		return m_lsActionItem.get(iPos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		m_listenerItemClick = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		m_listenerDismiss = listener;
	}

	/**
	 * 在锚点控件旁显示菜单
	 * @param viewAnchor 锚点控件
	 */
	public void show(View viewAnchor) {
		int[] iLocation = new int[2];
		// Screen coordinates are used because showAtLocation with NO_GRAVITY takes screen offsets.
		viewAnchor.getLocationOnScreen(iLocation);
		Rect rectAnchor = new Rect(iLocation[0], iLocation[1],
				iLocation[0] + viewAnchor.getWidth(), iLocation[1] + viewAnchor.getHeight());

		// 先按显示一个箭头测量菜单大小
		m_ivArrowUp.setVisibility(View.VISIBLE);
		m_ivArrowDown.setVisibility(View.GONE);
		// Passing UNSPECIFIED as the spec lets the popup take its natural size, with one arrow
		// visible as in the final layout.
		m_viewRoot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int iRootWidth = m_viewRoot.getMeasuredWidth();
		int iRootHeight = m_viewRoot.getMeasuredHeight();

		DisplayMetrics dm = m_context.getResources().getDisplayMetrics();
		int iScreenWidth = dm.widthPixels;
		int iScreenHeight = dm.heightPixels;

		// 水平方向以锚点中心对齐, 不超出屏幕
		int iX = rectAnchor.centerX() - iRootWidth / 2;
		// Clamps to the screen. For example, anchor centre 100, popup width 300 and screen 720
		// give -50, which becomes 0.
		iX = Math.max(0, Math.min(iX, iScreenWidth - iRootWidth));

		// 下方空间足够时显示在下方(向上的箭头), 否则显示在上方(向下的箭头)
		boolean bBelow = (iScreenHeight - rectAnchor.bottom >= iRootHeight);
		// With screen height 1280, anchor bottom 1100 and popup height 200, only 180 px are free
		// below, so the popup goes above at top minus 200.
		int iY = bBelow ? rectAnchor.bottom : rectAnchor.top - iRootHeight;

		ImageView ivArrow = bBelow ? m_ivArrowUp : m_ivArrowDown;
		ImageView ivHide = bBelow ? m_ivArrowDown : m_ivArrowUp;
		ivHide.setVisibility(View.GONE);
		ivArrow.setVisibility(View.VISIBLE);

		// 箭头指向锚点中心
		ivArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The cast requires the arrow's parent in the quickaction layout to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
		lp.gravity = Gravity.LEFT;
		// Continuing the example, anchor centre 100 minus x 0 minus half of a 40 px arrow gives a
		// left margin of 80. Max keeps it from going negative.
		lp.leftMargin = Math.max(0, rectAnchor.centerX() - iX - ivArrow.getMeasuredWidth() / 2);
		ivArrow.setLayoutParams(lp);

		m_popup.showAtLocation(viewAnchor, Gravity.NO_GRAVITY, iX, iY);
	}

	/**
	 * 菜单关闭时通知监听者
	 */
	@Override
	public void onDismiss() {
		if (m_listenerDismiss != null) {
			m_listenerDismiss.onDismiss();
		}
	}
}
