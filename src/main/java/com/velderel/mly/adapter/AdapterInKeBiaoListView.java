/*
 * Binds a day's timetable to rows, one List<String> per lesson, reading the name, start time and
 * end time from indexes 0, 1 and 2. Entries past index 2 are ignored, and short lists or null
 * entries show as blank through get. The outer list is kept by reference, and rows are recycled
 * via a holder in the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;

import java.util.List;

// 课业安排：当天课表，每节课一行 [课程名, 开始时间, 结束时间, ...]
public class AdapterInKeBiaoListView extends BaseAdapter {

	private Context mcontext;
	private List<List<String>> mlist;

	public AdapterInKeBiaoListView(Context activity, List<List<String>> plist) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_kebiao, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		List<String> lesson = mlist.get(position);
		holder.tv_name.setText(get(lesson, 0));
		holder.start_time.setText(get(lesson, 1));
		holder.end_time.setText(get(lesson, 2));
		return convertView;
	}

	// 缺少的项显示为空
	private String get(List<String> lesson, int index) {
		// The bounds check runs before lesson.get, so a short list never throws: ["Math", "8:00"]
		// gives "" for index 2.
		return index < lesson.size() && lesson.get(index) != null ? lesson.get(index) : "";
	}

	class viewholder {
		TextView tv_name;
		TextView start_time;
		TextView end_time;

		public viewholder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			start_time = (TextView) view.findViewById(R.id.start_time);
			end_time = (TextView) view.findViewById(R.id.end_time);
		}
	}
}
