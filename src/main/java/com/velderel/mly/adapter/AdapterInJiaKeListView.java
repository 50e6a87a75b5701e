/*
 * Binds extra course entries to list rows that show the course name, a line with the date and
 * start-end time, and the number of red flags needed to sign up. The list is kept by reference,
 * and rows are recycled through a holder in the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.KeBiaoBean;

import java.util.List;

// 课业安排：加课（可购买的课程）
public class AdapterInJiaKeListView extends BaseAdapter {

	private Context mcontext;
	private List<KeBiaoBean.mplus> mlist;

	public AdapterInJiaKeListView(Context activity, List<KeBiaoBean.mplus> plist) {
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
		// Only a new row is inflated and given a holder; a reused row gets its holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_jiake, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// Fields are joined as they are, so date "Mon", start_time "09:00", end_time "10:00" and
		// bean 5 give "Mon 09:00-10:00" and "5红旗 报名".
		KeBiaoBean.mplus plus = mlist.get(position);
		holder.tv_jiake_name.setText(plus.name);
		// 上课日期 开始-结束
		holder.tv_time.setText(plus.date + " " + plus.start_time + "-" + plus.end_time);
		// 报名所需红旗数
		holder.tv_jiake_baoming.setText(plus.bean + "红旗 报名");
		return convertView;
	}

	class viewholder {
		TextView tv_jiake_name;
		TextView tv_time;
		TextView tv_jiake_baoming;

		public viewholder(View view) {
			tv_jiake_name = (TextView) view.findViewById(R.id.tv_jiake_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_jiake_baoming = (TextView) view.findViewById(R.id.tv_jiake_baoming);
		}
	}
}
