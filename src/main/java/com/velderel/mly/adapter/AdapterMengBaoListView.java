/*
 * Binds MengBaoBean records to rows inflated from item_mengbao_list. A holder stored in each row's
 * tag keeps the row's views, so recycled rows skip the findViewById lookups. Each row shows the
 * first image from a comma-separated file list, the title, the contents, a date cut from the
 * formatted time, and the praise value.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.mly.R;
import com.velderel.mly.entity.MengBaoBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

public class AdapterMengBaoListView extends BaseAdapter {
	private Context mcontext;
	private List<MengBaoBean> mlist;
	
	public AdapterMengBaoListView(Context activity, List<MengBaoBean> plist) {
		this.mcontext=activity;
		this.mlist=plist;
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
		// A null convertView means there is no row to recycle, so a row is inflated and given a
		// new holder; otherwise the holder from that earlier inflate is reused.
		if (convertView==null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_mengbao_list,null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (viewholder) convertView.getTag();
		}
		holder.index=position;
		// files holds comma-separated paths and only the first is shown, e.g. "a.jpg,b.jpg"
		// displays a.jpg; an empty string skips the load.
		if (!"".equals(mlist.get(position).files)) {
			BitmapHelp.displayOnImageView(mcontext, holder.mb_iv, mlist.get(position).files.split(",")[0],
					R.drawable.ic_qq, R.drawable.ic_qq);
		}
		holder.mb_title.setText(mlist.get(position).title);
		holder.mb_content.setText(mlist.get(position).contents);
		String time = TimeUtils.getTime(mlist.get(position).time);
		// Only the first ten characters of the formatted time are shown, so a non-empty result
		// must be at least ten characters long.
		if (!"".equals(time)) {
			holder.mb_time.setText(time.substring(0, 10));
		}
		holder.mb_num.setText(mlist.get(position).praise);
		return convertView;
	}
	class viewholder{
		ImageView mb_iv;
		TextView mb_title;
		TextView mb_content;
		TextView mb_time;
		TextView mb_num;
		int index;
		public viewholder(View view){
			mb_iv = (ImageView) view.findViewById(R.id.ic_face);
			mb_title = (TextView) view.findViewById(R.id.mengbao_title);
			mb_content = (TextView) view.findViewById(R.id.mengbao_content);
			mb_time = (TextView) view.findViewById(R.id.mengbao_time);
			mb_num = (TextView) view.findViewById(R.id.mengbao_zan_num);
		}
	}

}
