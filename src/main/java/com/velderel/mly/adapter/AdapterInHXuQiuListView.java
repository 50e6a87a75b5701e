/*
 * Binds special request beans to list rows with an image, title, time and a solved or unsolved
 * label. When the bean has a file path, the image loads through BitmapHelp with the same drawable
 * as placeholder and error image; otherwise that drawable is set directly. Rows are recycled via a
 * holder in the view tag, and the list is kept by reference.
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
import com.velderel.mly.entity.XuQiuBean;
import com.velderel.mly.utils.TimeUtils;

import java.util.List;

// 特殊需求
public class AdapterInHXuQiuListView extends BaseAdapter {

	private Context mcontext;
	private List<XuQiuBean> mlist;

	public AdapterInHXuQiuListView(Context activity, List<XuQiuBean> plist) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_xuqiu, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		XuQiuBean bean = mlist.get(position);
		// 没有图片时显示默认图
		if (bean.file != null && !"".equals(bean.file)) {
			BitmapHelp.displayOnImageView(mcontext, holder.xuqiu_img, bean.file, R.drawable.ic_qq, R.drawable.ic_qq);
		} else {
			// Setting the default here matters for recycled rows, which would otherwise keep the
			// previous item's image.
			holder.xuqiu_img.setImageResource(R.drawable.ic_qq);
		}
		// The title is set first, then the time and the status label. Only the exact string "2"
		// counts as solved; "1", null or any other value shows as unsolved.
		holder.tv_title.setText(bean.title);
		// time 是秒数
		holder.tv_time.setText(TimeUtils.getTime(bean.time));
		// status: 1未解决, 2已解决
		holder.tv_type.setText("2".equals(bean.status) ? "已解决" : "未解决");
		return convertView;
	}

	class viewholder {
		ImageView xuqiu_img;
		TextView tv_title;
		TextView tv_time;
		TextView tv_type;

		public viewholder(View view) {
			xuqiu_img = (ImageView) view.findViewById(R.id.xuqiu_img);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
		}
	}
}
