/*
 * Backs a two-level expandable list of regions. Each CityBean group row shows its name, and each
 * entry in its child list is a tappable row. Tapping a child's text stores its name under
 * "PROVINCE" in the "DIQU" preferences, returns it as an Intent extra with result code 1, and
 * closes the top activity. Row views are recycled through holder objects kept in view tags. The
 * context passed in must be an AddressActivity, because the click handler casts it.
 */
package com.velderel.mly.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.ui.HomeActivity;

import java.util.List;

public class AdapterAddress extends BaseExpandableListAdapter {
	private List<CityBean> mgroup;
	private Context mContext;

	public AdapterAddress(Context activity, List<CityBean> cityObj) {
		this.mContext = activity;
		this.mgroup = cityObj;
		// This is the same "DIQU" store that AddressActivity writes the located city into, so a
		// tap here overwrites that "PROVINCE" value.
		this.sp=activity.getSharedPreferences("DIQU", Context.MODE_PRIVATE);
	}

	private SharedPreferences sp;
	// 返回一级列表的个数
	@Override
	public int getGroupCount() {
		return mgroup.size();
	}

	// 获取指定组位置处的数据
	@Override
	public Object getGroup(int groupPosition) {
		return mgroup.get(groupPosition);
	}

	// 获取指定组位置的ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获取指定组位置的视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder mGholder;
		// A recycled view already carries its holder in the tag, so inflation and findViewById
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_address, null);
			mGholder = new GroupHolder(convertView);
			convertView.setTag(mGholder);
		} else {
			mGholder = (GroupHolder) convertView.getTag();
		}

		mGholder.g_index = groupPosition;
		mGholder.tv_city.setText(mgroup.get(groupPosition).name);
		return convertView;
	}

	// 组和子元素是否持有稳定的ID,也就是底层数据的改变会不会影响到他们
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 返回子元素的个数
	@Override
	public int getChildrenCount(int groupPosition) {
		return mgroup.get(groupPosition).child.size();
	}

	// 获取指定组中的指定子元素数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mgroup.get(groupPosition).child.get(childPosition);
	}

	// 获取指定子元素的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 获取子元素的视图
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mCHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_city, null);
			mCHolder = new ChildHolder(convertView);
			convertView.setTag(mCHolder);
		} else {
			mCHolder = (ChildHolder) convertView.getTag();
		}
		// A recycled holder may now show a different row, so both indices are rewritten on every
		// bind; the click listener reads them at tap time to pick the name.
		mCHolder.c_parent = groupPosition;
		mCHolder.c_index = childPosition;
		mCHolder.tv_city.setText(mgroup.get(groupPosition).child
				.get(childPosition).name);
		return convertView;
	}

	// 指定位置的子元素是否可以被选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list itself never selects children; the pick is handled by the click listener set on
		// each child's text view.
		return false;
	}

	class GroupHolder {
		int g_index;
		TextView tv_city;

		public GroupHolder(View v) {
			tv_city = (TextView) v.findViewById(R.id.item_mcity);
		}
	}

	class ChildHolder {
		int c_parent;
		int c_index;
		TextView tv_city;
		/**
		 * The listener reads c_parent and c_index when clicked rather than capturing them, so it
		 * always uses the row the holder currently shows.
		 */
		View.OnClickListener mclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor ed=sp.edit();
				Intent in = new Intent(mContext, HomeActivity.class);
				in.putExtra("PROVINCE",mgroup.get(c_parent).child.get(c_index).name);
				ed.putString("PROVINCE",mgroup.get(c_parent).child.get(c_index).name);
				// commit writes synchronously, so the stored name is saved before the screen
				// closes.
				ed.commit();
				((AddressActivity) mContext).setResult(1, in);
				AppManager.getInstance().killTopActivity();
			}
		};

		public ChildHolder(View v) {
			tv_city = (TextView) v.findViewById(R.id.item_mcity);
			tv_city.setOnClickListener(mclick);
		}
	}
}
