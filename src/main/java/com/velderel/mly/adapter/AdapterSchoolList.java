/*
 * Binds SchoolBean records to rows inflated from item_school_list. A holder built in its
 * constructor is cached in each row's tag, so recycled rows reuse their looked-up views. Each row
 * shows the school's image, its name, its mobile number after a phone label, and its address.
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
import com.velderel.mly.entity.SchoolBean;

import java.util.List;

public class AdapterSchoolList extends BaseAdapter {
	private Context mcontext;
	private List<SchoolBean> mlist;
	
	public AdapterSchoolList(Context activity, List<SchoolBean> plist) {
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
		// First use inflates the row and builds its holder; later calls get the holder back from
		// the recycled row's tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_school_list,null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (viewholder) convertView.getTag();
		}
		// An empty file path skips the image load and clears the recycled row's picture.
		if (!"".equals(mlist.get(position).file)) {
			BitmapHelp.displayOnImageView(mcontext, holder.iv_school, mlist.get(position).file,
					R.drawable.ic_qq, R.drawable.ic_qq);
		} else {
			holder.iv_school.setImageDrawable(null);
			// Clearing the tag as well removes whatever an earlier binding stored on this
			// ImageView.
			holder.iv_school.setTag(null);
		}
		holder.tv_name.setText(mlist.get(position).name);
		// The mobile value is concatenated after the fixed label, so a null mobile shows as the
		// text null.
		holder.tv_phone.setText("电话："+mlist.get(position).mobile);
		holder.tv_address.setText(mlist.get(position).address);
		return convertView;
	}
	class viewholder{
		ImageView iv_school;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		int index;
		public viewholder(View view){
			iv_school = (ImageView) view.findViewById(R.id.ic_school);
			tv_name = (TextView) view.findViewById(R.id.tv_school_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_school_phone);
			tv_address = (TextView) view.findViewById(R.id.tv_school_address);
		}
	}

}
