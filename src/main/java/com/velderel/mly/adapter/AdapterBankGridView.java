/*
 * Shows exchangeable goods in a grid. Each cell binds a BankBean's image path, title and cost, and
 * the cost appears as a sentence giving the number of flowers needed. Cells are recycled through a
 * holder stored in the view's tag, so every field is set again on each bind.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.mly.R;
import com.velderel.mly.entity.BankBean;

import java.util.List;

//交换商品适配
public class AdapterBankGridView extends BaseAdapter {

	private Context mcontext;
	private List<BankBean> minfo;

	public AdapterBankGridView(Context pcontext, List<BankBean> goods) {
		mcontext = pcontext;
		minfo = goods;
	}

	@Override
	public int getCount() {
		return minfo.size();
	}

	@Override
	public Object getItem(int position) {
		return minfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_bank_gv, null);
			viewholder = new viewHolder(convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		
		// Logs the image path of each cell as it is bound, under an empty tag.
		Log.e("",minfo.get(position).file+"");
		
		// An empty file path skips image loading and clears the recycled cell's picture.
		// R.drawable.ic_qq is passed for both fallback arguments.
		if (!"".equals(minfo.get(position).file)) {
			BitmapHelp.displayOnImageView(mcontext, viewholder.iv_mpic,  minfo.get(position).file,R.drawable.ic_qq,R.drawable.ic_qq);
		} else {
			viewholder.iv_mpic.setImageDrawable(null);
			viewholder.iv_mpic.setTag(null);
		}
		
		viewholder.goods_name.setText(minfo.get(position).title);
		// A cost of 5, for example, is shown as "兑换需要5朵小红花。".
		viewholder.flower_num.setText("兑换需要"+minfo.get(position).cost+"朵小红花。");
		
		
		return convertView;
	}

	/**
	 * Looks up the three child views once per inflated cell, so later binds do not search again.
	 */
	class viewHolder {

		ImageView iv_mpic;
		TextView goods_name;
		TextView flower_num;

		/*** View 构造方法 */
		public viewHolder(View convertView ) {
			iv_mpic = (ImageView) convertView.findViewById(R.id.goods_img);
			goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			flower_num = (TextView) convertView.findViewById(R.id.flower_num);
		}
	}
}
