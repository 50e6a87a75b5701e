/*
 * Lists guardian names in rows. The first row shows an add control and every later row shows a
 * delete control. Taps on these controls go to the Ic_Parent callback, which must be set through
 * setCallback before any tap, or the listener has nothing to call. The delete call receives the
 * backing list and the row position, so removing the entry and refreshing the list happen outside
 * this adapter.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.entity.JianHuRen;
import com.velderel.mly.icb.Ic_Parent;

import java.util.List;

public class AdapterBBJianHuListView extends BaseAdapter {

	private Ic_Parent icb_parent = null;

	private Context mcontext;
	private List<JianHuRen> mlist;

	public AdapterBBJianHuListView(Context activity, List<JianHuRen> guardian) {
		mcontext = activity;
		mlist = guardian;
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
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_baobei_jianhu, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		// Visibility is set on both branches because a recycled row can come from either position
		// type.
		if (position == 0) {
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_del.setVisibility(View.GONE);
		} else {
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_del.setVisibility(View.VISIBLE);
		}

		// Updated on every bind so that a recycled holder's listener reports the row it now shows,
		// not the row it was created for.
		holder.mposition = position;

		holder.jianhu_name.setText(mlist.get(position).name);

		return convertView;
	}

	public void setCallback(Ic_Parent icb) {
		this.icb_parent = icb;
	}

	class viewholder {
		int mposition;
		TextView jianhu_name;
		TextView tv_add;
		TextView tv_del;

		public viewholder(View view) {
			jianhu_name = (TextView) view.findViewById(R.id.jianhu_name);
			tv_add = (TextView) view.findViewById(R.id.tv_add);
			tv_del = (TextView) view.findViewById(R.id.tv_del);
			tv_add.setOnClickListener(my);
			tv_del.setOnClickListener(my);
		}

		/**
		 * One listener per holder tells add from delete by the id of the view that was tapped.
		 */
		View.OnClickListener my = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_add) {
					icb_parent.addParent();
				}
				if (v.getId() == R.id.tv_del) {
					icb_parent.delParent(mlist,mposition);
				}
			}
		};
	}
}
