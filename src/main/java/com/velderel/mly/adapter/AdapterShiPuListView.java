/*
 * Binds meal plans to list rows, each with the meal name and a nested GridView of its dishes,
 * three per row. Every getView call builds a new AdapterShiPuInfoGridView for the grid. The grid
 * sits inside a list row and does not scroll, so its height is set by hand to the number of rows
 * times the measured height of the first dish cell. A null dish list is treated as empty, which
 * gives the grid zero height.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.InfoBean;
import com.velderel.mly.entity.ShiPuBean;

import java.util.ArrayList;
import java.util.List;

// 配餐食谱：每行一餐，下面是这餐的菜
public class AdapterShiPuListView extends BaseAdapter {
	// 每行显示的菜数
	private static final int COLUMNS = 3;

	private Context mcontext;
	private List<ShiPuBean> mlist;

	public AdapterShiPuListView(Context activity, List<ShiPuBean> plist) {
		mcontext = activity;
		mlist = plist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_shipu_type, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		ShiPuBean bean = mlist.get(position);
		holder.mshipu_name.setText(bean.name);
		List<InfoBean> foods = bean.foods != null ? bean.foods : new ArrayList<InfoBean>();
		AdapterShiPuInfoGridView gridAdapter = new AdapterShiPuInfoGridView(mcontext, foods);
		holder.mshipu_info.setAdapter(gridAdapter);
		// 列表行里的 GridView 不滚动，按菜的行数撑开高度
		int rows = (foods.size() + COLUMNS - 1) / COLUMNS;
		int height = 0;
		if (rows > 0) {
			View cell = gridAdapter.getView(0, null, holder.mshipu_info);
			// Measuring with 0 specs (UNSPECIFIED) gives the cell's natural height. Every cell is
			// taken to be as tall as the first.
			cell.measure(0, 0);
			height = rows * cell.getMeasuredHeight();
		}
		// The height is set on every bind, so a recycled row never keeps the previous meal's grid
		// height.
		holder.mshipu_info.getLayoutParams().height = height;
		return convertView;
	}

	class viewholder {
		TextView mshipu_name;
		GridView mshipu_info;

		public viewholder(View view) {
			mshipu_name = (TextView) view.findViewById(R.id.mshipu_name);
			mshipu_info = (GridView) view.findViewById(R.id.mshipu_info);
			mshipu_info.setNumColumns(COLUMNS);
		}
	}
}
