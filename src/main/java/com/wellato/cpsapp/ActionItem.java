/*
 * Holds one entry of the quick action menu: its numeric action ID, its title and its icon, plus a
 * flag for whether the menu stays open after the entry is tapped.
 */
package com.wellato.cpsapp;

import android.graphics.drawable.Drawable;

/**
 * 快捷操作菜单(QuickActions)中的一项: 图标、标题、操作ID
 */
public class ActionItem {
	private int m_iActionId;
	private String m_strTitle;
	private Drawable m_drawIcon;
	/**
	 * QuickActions reads this flag only when the item is added, so call setSticky before
	 * addActionItem.
	 */
	private boolean m_bSticky = false;	// 点击后菜单是否保持显示

	public ActionItem(int iActionId, String strTitle, Drawable drawIcon) {
		m_iActionId = iActionId;
		m_strTitle = strTitle;
		m_drawIcon = drawIcon;
	}

	public int getActionId() {
		return m_iActionId;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public Drawable getIcon() {
		return m_drawIcon;
	}

	public void setSticky(boolean bSticky) {
		m_bSticky = bSticky;
	}

	public boolean isSticky() {
		return m_bSticky;
	}
}
