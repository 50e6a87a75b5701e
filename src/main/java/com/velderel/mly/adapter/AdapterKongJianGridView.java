/*
 * Shows space entries in a grid, with each cell binding an avatar image and a label built from the
 * name and a count. Holders are filled inline on first inflation and reused through the view tag,
 * and the image loader is called only when the entry has a non-empty file path.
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
import com.velderel.mly.entity.KongJianBean;

import java.util.List;

//空间适配
public class AdapterKongJianGridView extends BaseAdapter {
	private Context mcontext;
	private List<KongJianBean> mimgs_gv;

	public AdapterKongJianGridView(Context pcontext,List<KongJianBean> imgs_gv) {
		mcontext = pcontext;
		mimgs_gv = imgs_gv;
	}

	@Override
	public int getCount() {
		return mimgs_gv.size();
	}

	@Override
	public Object getItem(int position) {
		return mimgs_gv.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewholder;
		if (convertView == null) {
			viewholder = new viewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_kongjian_gv, null);
			viewholder.iv_face = (ImageView)convertView.findViewById(R.id.iv_face);
			viewholder.tv_name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		
		if (!"".equals(mimgs_gv.get(position).file)) {
			// ic_qq is passed for both fallback drawables.
			BitmapHelp.displayOnImageView(mcontext, viewholder.iv_face,  mimgs_gv.get(position).file,R.drawable.ic_qq,R.drawable.ic_qq);
		}
		
		// Joins the name and count with two spaces, so a name "A" with a sum of 3 reads "A  3".
		viewholder.tv_name.setText(mimgs_gv.get(position).name+"  "+mimgs_gv.get(position).sum);
		
		
		return convertView;
	}

	class viewHolder {
		ImageView iv_face;
		TextView tv_name;
	}
}
