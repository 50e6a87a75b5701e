/*
 * Binds system notices to rows of item_tip_reward, showing the title and the time formatted by
 * TimeUtils.getTime, with the title in grey once read. The list is kept by reference, and rows are
 * recycled through a holder in the view tag.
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
import com.velderel.mly.entity.SystemBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 系统提醒
public class AdapterTipSysListView extends BaseAdapter {

	private Context mcontext;
	private List<SystemBean> mlist;

	public AdapterTipSysListView(Context activity, List<SystemBean> plist) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_tip_reward, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		// The color is set on every bind, not only for read rows, so a recycled row never keeps
		// the grey of an earlier item. Any value other than "1", null included, shows black.
		holder.reward_title.setText(mlist.get(position).title);
		// read: 1已读, 2未读；已读的标题变灰
		holder.reward_title.setTextColor("1".equals(mlist.get(position).read) ? Color.GRAY : Color.BLACK);
		// time 是秒数
		holder.reward_time.setText(TimeUtils.getTime(mlist.get(position).time));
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
