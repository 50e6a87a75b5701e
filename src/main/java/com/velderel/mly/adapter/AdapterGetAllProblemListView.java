/*
 * Each row shows a 1-based number, a title and a formatted time. A holder in the row's tag avoids
 * repeated lookups, and the list reference is kept as passed.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.ProblemBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 常见问题
public class AdapterGetAllProblemListView extends BaseAdapter {

	private Context mcontext;
	private List<ProblemBean> mlist;

	public AdapterGetAllProblemListView(Context activity, List<ProblemBean> plist) {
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
			// With a null parent, the layout params of the item's root are ignored.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_all_problem, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// 序号从1开始
		holder.problem_num.setText((position + 1) + ".");
		holder.problem_name.setText(mlist.get(position).title);
		// time 是秒数
		holder.problem_time.setText(TimeUtils.getTime(mlist.get(position).time));
		return convertView;
	}

	/**
	 * Looked up once when a row is inflated, then reused through the tag.
	 */
	class viewholder {
		TextView problem_num;
		TextView problem_name;
		TextView problem_time;

		public viewholder(View view) {
			problem_num = (TextView) view.findViewById(R.id.problem_num);
			problem_name = (TextView) view.findViewById(R.id.problem_name);
			problem_time = (TextView) view.findViewById(R.id.problem_time);
		}
	}
}
