/*
 * Backs a grid with one image cell per PicBean, inflating cells from item_pic_gv. The cell's
 * ImageView is cached in a holder on the tag, so recycled cells are rebound without a fresh
 * lookup. Each cell's image is loaded from the bean's file path through BitmapHelp.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.util.BitmapHelp;
import com.velderel.mly.R;
import com.velderel.mly.entity.PicBean;

import java.util.List;

public class AdapterPicGridView extends BaseAdapter {
    private Context mcontext;
    private List<PicBean> mimgs_gv;

	public AdapterPicGridView(Context pcontext, List<PicBean> mList) {
		mcontext=pcontext;
		mimgs_gv=mList;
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
	public View getView(int position, View convertView,ViewGroup parent) {
		viewHolder mHolder;
		// The holder is created and stored only on first inflate; a recycled cell hands back the
		// same holder from its tag.
		if (convertView==null) {
			mHolder=new viewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_pic_gv,null);
			mHolder.iv = (ImageView) convertView.findViewById(R.id.item_pic);
			convertView.setTag(mHolder);
		}else{
			mHolder= (viewHolder) convertView.getTag();
		}
		// An empty file path skips the image load entirely.
		if (!"".equals(mimgs_gv.get(position).file)) {
			BitmapHelp.displayOnImageView(mcontext, mHolder.iv, mimgs_gv.get(position).file, R.drawable.ic_qq, R.drawable.ic_qq);
		}
		return convertView;
	}
	class viewHolder{
		ImageView iv;
	}

}
