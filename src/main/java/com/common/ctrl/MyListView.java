/*
 * A plain ListView subclass with only the inflation constructor, so layouts can name it as a tag
 * with this package.
 */
package com.common.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 管理列表用的 ListView（布局 common_mgr_list 里的 lsv_common）。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
