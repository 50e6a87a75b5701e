/*
 * Binds fee reminder beans to list rows that show the title, the amount with a paid or unpaid
 * label, and the time formatted by TimeUtils.getTime. The list is held by reference, so the caller
 * owns it and must call notifyDataSetChanged after changing it. Row views are recycled through a
 * holder kept in the view tag.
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
import com.velderel.mly.entity.JiaoFeiTipBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 缴费提醒
public class AdapterGetAllTipListView extends BaseAdapter {

	private Context mcontext;
	private List<JiaoFeiTipBean> mlist;

	public AdapterGetAllTipListView(Context activity, List<JiaoFeiTipBean> plist) {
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
		// A new row is inflated and its holder stored as the tag only once. Recycled rows reuse
		// that tag, so every view passed back here must have been created by this method.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_all_tip, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		JiaoFeiTipBean bean = mlist.get(position);
		holder.tip_name.setText(bean.title);
		// status: 0未缴费, 1已缴费；未缴费标红
		if ("1".equals(bean.status)) {
			holder.tip_num.setText(bean.money + "元  已缴费");
			holder.tip_num.setTextColor(Color.GRAY);
		} else {
			// Any status other than "1", including null or empty, lands in this unpaid branch and
			// is shown in red.
			holder.tip_num.setText(bean.money + "元  未缴费");
			holder.tip_num.setTextColor(Color.RED);
		}
		// time 是秒数
		holder.tip_time.setText(TimeUtils.getTime(bean.time));
		return convertView;
	}

	class viewholder {
		TextView tip_name;
		TextView tip_num;
		TextView tip_time;

		public viewholder(View view) {
			tip_name = (TextView) view.findViewById(R.id.tip_name);
			tip_num = (TextView) view.findViewById(R.id.tip_num);
			tip_time = (TextView) view.findViewById(R.id.tip_time);
		}
	}
}
