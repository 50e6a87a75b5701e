/*
 * Fills a grid with one cell per InfoBean, inflating cells from item_shipu_info. The cell's image
 * and name views are kept in a holder stored on the cell's tag. Each cell shows the bean's pic
 * image, loaded through BitmapHelp, and its name.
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
import com.velderel.mly.entity.InfoBean;

import java.util.List;

public class AdapterShiPuInfoGridView extends BaseAdapter {
	private List<InfoBean> minfo;
    private Context mcontext;

	public AdapterShiPuInfoGridView(Context pcontext, List<InfoBean> pinfo){
		this.mcontext=pcontext;
		this.minfo=pinfo;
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
		viewHolder holder;
		// Only a fresh cell is inflated and given a holder; recycled cells supply theirs from the
		// tag. This works because every cell here comes from the same layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_shipu_info,null);
			holder=new viewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(viewHolder) convertView.getTag();
		}
		// An empty pic path skips the image load and clears the recycled cell's picture.
		if (!"".equals(minfo.get(position).pic)) {
		    BitmapHelp.displayOnImageView(mcontext, holder.iv_mpic, minfo.get(position).pic,
					R.drawable.ic_qq, R.drawable.ic_qq);
		} else {
			holder.iv_mpic.setImageDrawable(null);
			holder.iv_mpic.setTag(null);
		}
		// The name is set on every bind, so a recycled cell always shows the current bean's name
		// rather than the earlier one.
		holder.tv_mname.setText(minfo.get(position).name);
		return convertView;
	}
	class viewHolder{
		ImageView iv_mpic;
		TextView tv_mname;
		public viewHolder(View convertView) {
			iv_mpic = (ImageView) convertView.findViewById(R.id.iv_mpic);
			tv_mname=(TextView) convertView.findViewById(R.id.tv_mname);
		}
	}

}
