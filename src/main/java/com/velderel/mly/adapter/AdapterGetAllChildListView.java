/*
 * Each row shows an avatar, real name, and school plus class. A holder kept in the row's tag
 * avoids repeated lookups. The list reference is kept, not copied, so callers' changes appear
 * after notifyDataSetChanged.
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
import com.velderel.mly.entity.BaoBeiBean;

import java.util.List;

// 切换宝贝：我的所有宝贝
public class AdapterGetAllChildListView extends BaseAdapter {

	private Context mcontext;
	private List<BaoBeiBean> mlist;

	public AdapterGetAllChildListView(Context activity, List<BaoBeiBean> plist) {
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
			// With a null parent, the layout params of the item's root are not applied.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_all_child, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		BaoBeiBean bean = mlist.get(position);
		// 没有头像时显示默认图
		if (bean.avatar != null && !"".equals(bean.avatar)) {
			// The default image serves as both the loading and the failure image; BitmapHelp's tag
			// check stops a late download from landing on a reused row.
			BitmapHelp.displayOnImageView(mcontext, holder.iv_pic, bean.avatar, R.drawable.ic_qq, R.drawable.ic_qq);
		} else {
			holder.iv_pic.setImageResource(R.drawable.ic_qq);
		}
		holder.child_nick.setText(bean.realname);
		// 学校 + 班级
		holder.tv_content.setText(bean.school + " " + bean.class_name);
		return convertView;
	}

	/**
	 * Built once per inflated row and then reused through the tag.
	 */
	class viewholder {
		ImageView iv_pic;
		TextView child_nick;
		TextView tv_content;

		public viewholder(View view) {
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			child_nick = (TextView) view.findViewById(R.id.child_nick);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
	}
}
