/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.velderel.mly.utils;

import android.content.Context;

public class CommonTools {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getMobileWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
