/*
 * Fills the home grid with exactly four cells. Each cell's background comes from a fixed list of
 * four drawables, picked by position. Holders are built inline on first inflation and reused
 * through the view tag.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.mly.R;

import java.util.List;

public class AdapterHGridView extends BaseAdapter {
	private Context mcontext;
	private List<ImageView> mimgs_gv;

	public AdapterHGridView(Context pcontext,List<ImageView> pimgs_gv) {
		mcontext = pcontext;
		mimgs_gv = pimgs_gv;
	}

	@Override
	public int getCount() {
		// Fixed at 4 to match the imgs array. If it were larger, position 4 would index past the
		// end of imgs in getView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Reads the passed-in ImageView list, so that list needs at least four entries for every
		// position to resolve.
		return mimgs_gv.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private String[] bg_color = new String[]{"#FF8D9A","#FBC434","#57D2B5","#6CA4EE"};
	private int [] imgs = new int[]{R.drawable.home1,R.drawable.home2,R.drawable.home3,R.drawable.home4};
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewholder;
		if (convertView == null) {
			viewholder = new viewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_home_gv, null);
			viewholder.iv = (ImageView)convertView.findViewById(R.id.iv);
			viewholder.tv_name = (TextView)convertView.findViewById(R.id.name);
			viewholder.ll_back = (LinearLayout)convertView.findViewById(R.id.ll_back);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		
		// Only the background is set for each position. The icon and name views are looked up but
		// not changed here.
		viewholder.ll_back.setBackgroundResource(imgs[position]);
		
		return convertView;
	}

	class viewHolder {
		ImageView iv;
		TextView tv_name;
		LinearLayout ll_back;
	}
}
