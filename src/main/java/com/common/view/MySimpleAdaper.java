/*
 * Rows live in a public list. Each row inflates one layout, and its view tree is walked so that
 * every view with an id goes to the binder with the row's data and position. With no binder set,
 * rows keep their inflated defaults. The checkbox flag is only stored, for callers to read.
 */
package com.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：每行用同一个布局，行里每个有 id 的控件都交给 MyViewBinder 填数据。
 */
public class MySimpleAdaper<T> extends BaseAdapter {

	/**
	 * 为一行中的一个控件填数据；返回是否已处理。
	 */
	public interface MyViewBinder<T> {
		boolean setViewValue(View view, T data, int position);
	}

	/**
	 * Public and never copied: refreshDataSource keeps the caller's list, so later edits to it
	 * need notifyDataSetChanged.
	 */
	public List<T> mListData = new ArrayList<T>();
	private Context mContext;
	private int mResource;
	private MyViewBinder<T> mViewBinder;
	private boolean mIsShowCheckBox = false;

	public MySimpleAdaper(Context context, int resource) {
		mContext = context;
		mResource = resource;
	}

	public void setViewBinder(MyViewBinder<T> viewBinder) {
		mViewBinder = viewBinder;
	}

	/**
	 * 换成新的数据并刷新；null 当作空列表。
	 */
	public void refreshDataSource(List<T> listData) {
		mListData = listData != null ? listData : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void setIsShowCheckBox(boolean isShowCheckBox) {
		mIsShowCheckBox = isShowCheckBox;
	}

	public boolean getIsShowCheckBox() {
		return mIsShowCheckBox;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false gives correct layout params while the list adds the
			// row itself.
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		if (mViewBinder != null) {
			// Binds on every call, because a recycled row still shows the previous item's data.
			bindView(convertView, mListData.get(position), position);
		}
		return convertView;
	}

	// 从行的根控件开始，逐个把有 id 的控件交给 binder
	private void bindView(View view, T data, int position) {
		// Visits parents before their children; the binder's return value is ignored, so children
		// are visited anyway.
		if (view.getId() != View.NO_ID) {
			mViewBinder.setViewValue(view, data, position);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindView(group.getChildAt(i), data, position);
			}
		}
	}
}
