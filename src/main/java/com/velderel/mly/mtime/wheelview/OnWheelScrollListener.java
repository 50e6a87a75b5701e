/*
 * Pair of callbacks marking the start and end of a wheel's scrolling.
 */
package com.velderel.mly.mtime.wheelview;

/**
 * 滚轮停止监听器
 * 
 */
public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);// 开始滚动

	public void onScrollingFinished(WheelView wheel);// 结束滚动
}
