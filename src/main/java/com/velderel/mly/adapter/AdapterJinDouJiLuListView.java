/*
 * Lists gold bean records. Each row shows the record's content cut to five characters, its bean
 * count and a date taken from its creation time. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.JinDouBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 金豆记录
public class AdapterJinDouJiLuListView extends BaseAdapter {

	private Context mcontext;
	private List<JinDouBean> mlist;

	public AdapterJinDouJiLuListView(Context activity, List<JinDouBean> plist) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_jindoujilu, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		// Caps the name at five characters without going past the end of the string. For example,
		// "abcdefg" shows "abcde", while "abc" gives a max of 3 and shows whole.
		int max = 5;
		int maxlength = mlist.get(position).content.length();
		if (maxlength < max) {
			max = maxlength;
		}
		holder.tip_name.setText("" + mlist.get(position).content.substring(0, max));
		// Concatenating with an empty string converts the numeric count to text, because setText
		// given an int would treat it as a resource id.
		holder.tip_num.setText(""+mlist.get(position).num);

		// Only the first ten characters of the formatted time are shown, so a shorter result would
		// throw. An empty ctime shows no time.
		if (!"".equals(mlist.get(position).ctime)) {
			String time = TimeUtils.getTime(mlist.get(position).ctime);
			holder.tip_time.setText(time.substring(0, 10));
		} else {
			holder.tip_time.setText("");
		}

		return convertView;
	}

	class viewholder {
		int mposition;

		TextView tip_name;
		TextView tip_num;
		TextView tip_time;

		public viewholder(View view) {
			tip_name = (TextView) view.findViewById(R.id.tv_title);
			tip_num = (TextView) view.findViewById(R.id.tv_num);
			tip_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
