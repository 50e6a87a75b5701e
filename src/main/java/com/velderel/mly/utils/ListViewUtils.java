/*
 * Gives a ListView a fixed height equal to all of its rows stacked, so it can sit inside a
 * scrolling parent.
 */
package com.velderel.mly.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

	/**
	 * 把 ListView 的高度设为所有行加分隔线的高度，放在 ScrollView 里时能全部显示。
	 * 要在 setAdapter 之后调用。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// 已有宽度时按宽度量，让折行的文字也算进去
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no view to reuse, so the cost grows with the adapter's
			// count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 40 px with a 2 px divider give 120 + 2*2 =
		// 124, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
