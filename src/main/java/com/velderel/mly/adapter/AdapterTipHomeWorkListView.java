/*
 * Binds homework reminders to rows of the shared item_tip_reward layout. The teacher's comment
 * goes in the title view, and the date string goes in the time view as given, with no formatting.
 * The list is kept by reference, and rows are recycled through a holder in the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.HomeWorkBean;

import java.util.List;

// 课业提醒
public class AdapterTipHomeWorkListView extends BaseAdapter {

	private Context mcontext;
	private List<HomeWorkBean.Home> mlist;

	public AdapterTipHomeWorkListView(Context activity, List<HomeWorkBean.Home> plist) {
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
		// Inflate and build the holder only for a new row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_tip_reward, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// 老师点评和日期，详情页同样显示这两项
		holder.reward_title.setText(mlist.get(position).contents);
		holder.reward_time.setText(mlist.get(position).date);
		return convertView;
	}

	class viewholder {
		TextView reward_title;
		TextView reward_time;

		public viewholder(View view) {
			reward_title = (TextView) view.findViewById(R.id.reward_title);
			reward_time = (TextView) view.findViewById(R.id.reward_time);
		}
	}
}
