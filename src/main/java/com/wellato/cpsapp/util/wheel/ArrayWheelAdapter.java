/*
 * Serves an array to a wheel as display strings: an out-of-range index yields null, otherwise the
 * element's toString.
 */
package com.wellato.cpsapp.util.wheel;

/**
 * 以数组为数据源的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] m_items;

	public ArrayWheelAdapter(T[] items) {
		m_items = items;
	}

	@Override
	public int getItemsCount() {
		return m_items.length;
	}

	@Override
	public String getItem(int iIndex) {
		if (iIndex < 0 || iIndex >= m_items.length) {
			return null;
		}
		return m_items[iIndex].toString();
	}
}
