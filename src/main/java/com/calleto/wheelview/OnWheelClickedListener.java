package com.calleto.wheelview;

/**
 * 转动点击监听器
 *
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param view the wheel view
	 * @param item the item index
	 */
	void onItemClicked(WheelView view, int item);
}
