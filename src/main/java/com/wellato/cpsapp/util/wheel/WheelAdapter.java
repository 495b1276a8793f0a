package com.wellato.cpsapp.util.wheel;

/**
 * 滚轮的数据源
 */
public interface WheelAdapter {
	// 项目个数
	int getItemsCount();

	// 第iIndex项显示的文字
	String getItem(int iIndex);
}
