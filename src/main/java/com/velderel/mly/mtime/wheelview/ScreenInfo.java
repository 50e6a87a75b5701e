/*
 * Wraps an activity and reads the pixel height of its default display, filling a new
 * DisplayMetrics on each getHeight call.
 */
package com.velderel.mly.mtime.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 * 
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
