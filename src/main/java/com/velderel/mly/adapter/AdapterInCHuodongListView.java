/*
 * Lists sign-up activities. Each row shows a cover image, a title, a formatted end time, a type
 * and the content text. Tapping anywhere on a row opens DetailHuoDong with that activity's id. The
 * holder stores the row index on every bind, so a click reads the id from the list entry the row
 * currently shows.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.mly.R;
import com.velderel.mly.entity.HuoDongBean;
import com.velderel.mly.ui.home.DetailHuoDong;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 报名活动
public class AdapterInCHuodongListView extends BaseAdapter {

	private Context mcontext;
	private List<HuoDongBean> mlist;

	public AdapterInCHuodongListView(Context activity, List<HuoDongBean> plist) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_incl_huodong, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		
		// The image loader is skipped when the file path is empty, with ic_qq given as both
		// fallback drawables.
		if (!"".equals(mlist.get(position).file)) {
			BitmapHelp.displayOnImageView(mcontext, holder.iv_face,  mlist.get(position).file,R.drawable.ic_qq,R.drawable.ic_qq);
		}
		holder.index = position;
		holder.tv_title.setText(mlist.get(position).title);
		// The raw overtime value is turned into display text by TimeUtils.getTime before it is
		// shown.
		String time = TimeUtils.getTime(mlist.get(position).overtime);
		holder.tv_time.setText(time);
		holder.tv_type.setText(mlist.get(position).type);
		holder.tv_contents.setText(mlist.get(position).contents);
		return convertView;
	}

	class viewholder {
		/**
		 * The click listener goes on the whole item layout once, when the holder is created. It
		 * does not capture a position, and reads index when it fires.
		 */
		public viewholder(View v) {
			ll_item = (LinearLayout)v.findViewById(R.id.ll_item);
			ll_item.setOnClickListener(mClick);
			iv_face = (ImageView) v.findViewById(R.id.iv_face);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_type = (TextView) v.findViewById(R.id.tv_type);
			tv_contents = (EditText) v.findViewById(R.id.tv_contents);
		}
		
		int index;
		LinearLayout ll_item;
		ImageView iv_face;
		TextView tv_title;
		TextView tv_time;
		TextView tv_type;
		EditText tv_contents;
		
		View.OnClickListener mClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, DetailHuoDong.class);
				// Uses the index stored at bind time, so after recycling the tap opens the entry
				// shown now.
				intent.putExtra("id", mlist.get(index).id);
				mcontext.startActivity(intent);
			}
		};
	}
}
