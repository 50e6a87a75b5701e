/*
 * Supplies a ScrollView, built with this control's layout attributes, as the content; the base
 * addView redirects children declared in XML into it.
 */
package com.common.ctrl.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.common.R;

/**
 * 可下拉刷新、上拉加载的 ScrollView，布局里写在本控件内的子视图即 ScrollView 的内容
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// A fixed id lets the scroll view be found by id and lets the platform save its scroll
		// state.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
