/*
 * Wheel adapter over an array kept by reference, showing each element's toString in a TextView
 * built in code.
 */
package com.velderel.mly.mtime.wheelcity.adapters;

import android.content.Context;

/**
 * 数组的滚轮适配器
 *
 * @param <T> 条目的类型，显示它的 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		// Text id 0 makes the built TextView itself hold the text.
		super(context, TEXT_VIEW_ITEM_RESOURCE, 0);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
