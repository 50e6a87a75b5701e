/*
 * Callback that receives a wheel along with its old and new values.
 */
package com.velderel.mly.mtime.wheelview;

/**
 * 滚轮事件监听器
 * 
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
