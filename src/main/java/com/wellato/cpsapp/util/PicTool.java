/*
 * Converts dp to device pixels, rounding to the nearest pixel by adding 0.5 before truncating.
 */
package com.wellato.cpsapp.util;

import android.content.Context;

public class PicTool {
	// dp转为像素
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
