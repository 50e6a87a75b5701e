/*
 * Shows a fixed grid of twelve month cells and highlights the months that appear in the supplied
 * DataBean list. The constructor reduces the list to a twelve-entry presence table, which getView
 * reads by position.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.calendar.DataBean;

import java.util.List;

public class AdapterQuanQinGridView extends BaseAdapter {
	private Context mcontext;
	private List<DataBean> datas;
	/**
	 * Index i is 1 when month i+1 has at least one record, else 0; duplicate months just set the
	 * same entry again.
	 */
	private int[] real_month = new int[12];

	public AdapterQuanQinGridView(Context pcontext, List<DataBean> pdatas) {
		mcontext = pcontext;
		datas = pdatas;
		for (DataBean e : datas) {
			// Each month string must parse to a value from 1 through 12, or parsing or indexing
			// throws; e.g. "03" marks index 2.
			int month = Integer.parseInt(e.month);
			real_month[month - 1] = 1;
		}
	}

	@Override
	public int getCount() {
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_quanqin_gv, null);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		// Position 0 is labelled 1月 and position 11 is labelled 12月.
		mHolder.tv_name.setText((position + 1) + "月");
		if (real_month[position] == 1) {// 第i个月有记录
			mHolder.tv_name.setBackgroundColor(Color.parseColor("#4DCABD"));
		} else {
			mHolder.tv_name.setBackgroundColor(Color.parseColor("#CC292929"));
		}
		return convertView;
	}

	class viewHolder {
		TextView tv_name;
	}

}
