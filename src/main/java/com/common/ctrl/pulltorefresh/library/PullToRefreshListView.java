/*
 * Supplies a ListView with an empty header row as the content, adjusts the top-edge test for that
 * row, and forwards adapter and click-listener setters to the inner list.
 */
package com.common.ctrl.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 * 列表首行是一个空的头部行（不可点），所以条目点击、长按菜单给出的位置比数据下标大 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// Added while the list is built, before any adapter is set; the false flag makes the row
		// not selectable.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	/** 空头部行高度为 0，它不在屏上而第一条数据贴顶时也算到顶 */
	@Override
	protected boolean isReadyForPull(boolean start) {
		ListView list = getRefreshableView();
		// First visible position 1 means the empty row is off screen, and child 0 is the first
		// data row. Example: a top of 0 with a top padding of 0 counts as ready.
		if (start && list.getFirstVisiblePosition() == 1) {
			return list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return super.isReadyForPull(start);
	}

	/**
	 * Forwards to the inner list, so positions include the header row.
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
