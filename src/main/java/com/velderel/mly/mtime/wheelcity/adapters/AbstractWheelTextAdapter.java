/*
 * Serves as the base for wheel adapters whose items are text. A subclass supplies getItemsCount
 * and getItemText, and getItem builds or reuses an item view, finds its TextView and sets the
 * text. Item views come either from an inflated layout, with the text view found by id or taken as
 * the root itself, or from a centered TextView built in code at the set size. Data set observers
 * are accepted and ignored.
 */
package com.velderel.mly.mtime.wheelcity.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字条目的滚轮适配器：条目用给定的布局（或代码建的 TextView），文字由 getItemText 给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 没有条目布局：用代码建一个 TextView */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * It is read only when a view is built in code, so a change affects only views created
	 * afterwards.
	 */
	private int textSize = 18;

	/**
	 * @param itemResource 条目布局，TEXT_VIEW_ITEM_RESOURCE 为代码建的 TextView
	 * @param itemTextResource 布局里放文字的 TextView 的 id，0 为布局本身
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 代码建的 TextView 的字号（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 第 index 条的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		getTextView(convertView).setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView(parent);
		}
		getTextView(convertView).setText("");
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 条目建好后不再改变，没有要通知的
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private View newItemView(ViewGroup parent) {
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			TextView text = new TextView(context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			// This is 8dp above and below the text, for example 16 px at density 2.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, padding, 0, padding);
			return text;
		}
		return LayoutInflater.from(context).inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		// An itemTextResourceId of 0 means the item view itself is the TextView; any other id must
		// name a TextView inside it, or the cast fails.
		TextView text = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
		// 一条只占一行，滚轮的条目高度才一样（不用 setSingleLine：它横向滚动，不挂在窗口上的 View 画不出居中的字）
		text.setMaxLines(1);
		text.setEllipsize(TextUtils.TruncateAt.END);
		return text;
	}
}
