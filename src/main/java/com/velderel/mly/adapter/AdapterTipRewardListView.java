/*
 * Binds reward records to rows of item_tip_reward, the layout the homework and system reminders
 * also use. Each row shows a sentence with the number of red flowers received and the send date
 * string unchanged. The list is kept by reference, and rows are recycled through a holder stored
 * in the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.RewardBean;

import java.util.List;

// 奖励提醒
public class AdapterTipRewardListView extends BaseAdapter {

	private Context mcontext;
	private List<RewardBean.Reward> mlist;

	public AdapterTipRewardListView(Context activity, List<RewardBean.Reward> plist) {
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
		// The holder is created once per inflated row and read back from the tag when the row is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_tip_reward, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// num is joined as is, so num 3 gives "获得小红花3朵".
		holder.reward_title.setText("获得小红花" + mlist.get(position).num + "朵");
		holder.reward_time.setText(mlist.get(position).senddate);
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
