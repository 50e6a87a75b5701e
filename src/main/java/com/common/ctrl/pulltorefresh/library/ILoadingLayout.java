package com.common.ctrl.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon setters for a pull-to-refresh loading header: arrow drawable, labels for pull,
 * release, refreshing and last-update states, and typeface.
 */
public interface ILoadingLayout {

	/**
	 * 设置普通状态的箭头
	 * 
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * 设置普通状态的文字
	 * 
	 * @param label
	 */
	public void setPullLabel(CharSequence label);

	/**
	 * 设置释放状态的文字
	 * 
	 * @param label
	 */
	public void setReleaseLabel(CharSequence label);

	/**
	 * 设置刷新状态的文字
	 * 
	 * @param label
	 */
	public void setRefreshingLabel(CharSequence label);
	
	/**
	 * 设置上次刷新时间的文字
	 * 
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * 设置文字的字体风格
	 * 
	 * @param t
	 */
	public void setTextTypeface(Typeface t);
}
