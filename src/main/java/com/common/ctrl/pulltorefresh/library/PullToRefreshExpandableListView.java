/*
 * Supplies an ExpandableListView, built from this control's layout attributes, as the refreshable
 * content; the base class's list edge checks apply unchanged.
 */
package com.common.ctrl.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载的 ExpandableListView（不加头部行，位置不偏移）
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context, attrs);
		// Gets the platform list id, so lookups by android.R.id.list find it.
		listView.setId(android.R.id.list);
		return listView;
	}
}
