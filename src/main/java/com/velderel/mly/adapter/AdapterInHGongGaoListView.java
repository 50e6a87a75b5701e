/*
 * Binds campus announcement beans to list rows that show each title and its time formatted by
 * TimeUtils.getTime. The caller's list is kept by reference, so row count and content follow it
 * after notifyDataSetChanged. Rows are recycled through a holder stored in the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.GongGaoBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 校园公告
public class AdapterInHGongGaoListView extends BaseAdapter {

	private Context mcontext;
	private List<GongGaoBean> mlist;

	public AdapterInHGongGaoListView(Context activity, List<GongGaoBean> plist) {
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
		// Inflating and the findViewById lookups happen only for a new row. Reused rows carry
		// their holder in the tag, which skips both.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_insh_gonggao, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		holder.tv_title.setText(mlist.get(position).title);
		// ctime 是秒数
		holder.tv_time.setText(TimeUtils.getTime(mlist.get(position).ctime));
		return convertView;
	}

	class viewholder {
		TextView tv_title;
		TextView tv_time;

		public viewholder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
