/*
 * Provides a base screen for managing a list of ModelBase records from a data source that answers
 * at once. onCreate inflates the layout, wires the add, back, delete and select-all controls, and
 * fills a MyAdaper directly from selectAllData. Row check boxes, the select-all box and the toggle
 * branch all write each record's mCheck flag. calcSelectNum counts those flags into mSelectItem
 * and the delete label. Deleting asks the user to confirm, passes the whole list to deleteData
 * and, on success, drops the checked rows from the adapter.
 */
package com.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;
import com.common.ctrl.MyListView;
import com.common.db.ModelBase;
import com.common.util.DlgUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MgrActivity2<T extends ModelBase> extends BaseActivity implements View.OnClickListener{
	
	protected MyListView mListView;

	protected MyAdaper<T> mAdapter;

	protected TextView mAddTitleTextView;
	protected RelativeLayout mMenuAdd;
	protected Button mBtnDelete;// 删除按钮
	protected CheckBox mSelectAllCheckBox;
	private int mSelectItem = 0;// 选中删除的记录条数
	private boolean mIsSelectAll = false;// 是否已全选
	protected Context mContext;
	private int mResource, mItemResource;
	private boolean mIsShowAddBtn;

	/**
	 * Stores the activity layout, the row layout and whether the add menu is shown; inflation
	 * waits for onCreate.
	 */
	public MgrActivity2(int resource, int itemResource, boolean isShowAddBtn) {
		mResource = resource;
		mItemResource = itemResource;
		mIsShowAddBtn = isShowAddBtn;
	}

	/**
	 * Uses the shared common_mgr_list layout in place of a caller-supplied one.
	 */
	public MgrActivity2(int itemResource, boolean isShowAddBtn) {
		mIsShowAddBtn = isShowAddBtn;
		mResource = R.layout.common_mgr_list;
		mItemResource = itemResource;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title has to be removed before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mResource);
		// Views and adapter are ready, and data is loaded, before the subclass hook onInitActivity
		// runs.
		initActivity();
		if(mMenuAdd != null){
			mMenuAdd.setVisibility(mIsShowAddBtn?View.VISIBLE:View.GONE);
		}
		onInitActivity();
	}

	public void onInitActivity() {
	}

	// 初始化控件
	private void initActivity() {
		mAddTitleTextView = (TextView) findViewById(R.id.tv_addtitle);
		mMenuAdd = (RelativeLayout) findViewById(R.id.rela_addmenu);
		if(mMenuAdd != null){
			mMenuAdd.setOnClickListener(this);
		}
		
		// Only the add menu is optional here. The delete button, the select-all box and iv_back
		// must be in the layout, or these calls throw on a null view.
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
		mSelectAllCheckBox = (CheckBox) findViewById(R.id.ckb_selectAll);
		mSelectAllCheckBox.setOnClickListener(this);
		
		findViewById(R.id.iv_back).setOnClickListener(this);

		initList();
	}

	/**
	 * Loads every record in one synchronous call. The item click listener is empty, so tapping a
	 * row has no effect here.
	 */
	public void initList() {
		mListView = (MyListView) findViewById(R.id.lsv_common);
		mContext = this;

		mAdapter = new MyAdaper<T>(mContext, mItemResource);

		mListView.setAdapter(mAdapter);

		mAdapter.refreshDataSource(selectAllData());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	// 计算选中记录数，并更新删除按钮文字
	private int calcSelectNum() {
		// Recounts from zero each time: 2 checked records give 删除(2), none gives 删除.
		mSelectItem = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			T model = mAdapter.mListData.get(i);
			if (model.mCheck == true)
				mSelectItem++;
		}
		String deleteText = "删除";
		if (mSelectItem > 0) {
			deleteText += "(" + mSelectItem + ")";
		}
		mBtnDelete.setText(deleteText);
		return mSelectItem;
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees the click first; only the ids below are handled here.
		super.onClick(v);
		if (v.getId() == R.id.rela_addmenu) {
			onAddBtn();
		} else if (v.getId() == R.id.tv_edit) {//点击编辑按钮
			mEdit.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.VISIBLE);
			mAdapter.setIsShowCheckBox(true);
			mSelectAllCheckBox.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tv_cancel) {//点击取消按钮
			mEdit.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.INVISIBLE);
			mAdapter.setIsShowCheckBox(false);
			mSelectAllCheckBox.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.INVISIBLE);
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_selectAll) {//点击全选按钮
			// Applies the box's new state to every record; the recount then updates the delete
			// label.
			for (int i = 0; i < mAdapter.getCount(); i++)
				 mAdapter.mListData.get(i).mCheck = ((CheckBox) v).isChecked();

			if(((CheckBox) v).isChecked()){
				((CheckBox) v).setText("全 选");
			}
			else{
				((CheckBox) v).setText("全 不 选");
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_select) {//点击单个选项checkbox
			// Sets all records at once based on mIsSelectAll, which is separate from the per-row
			// listener.
			if (mIsSelectAll) {
				for (int i = 0; i < mAdapter.mListData.size(); i++)
					mAdapter.mListData.get(i).mCheck = false;
				mIsSelectAll = false;
			} else {
				for (int i = 0; i < mAdapter.mListData.size(); i++)
					mAdapter.mListData.get(i).mCheck = true;
				mIsSelectAll = true;
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();

		} else if (v.getId() == R.id.btn_delete) {//点击删除按钮
			// 弹出对话框，确认后删除选中的记录
			if(mSelectItem <= 0)
				DlgUtil.showToastMessage(mContext, "你还未选中删除记录，请选择！");
			else{
				DlgUtil.showYesNoDlg(mContext, "你确定要删除选中的记录吗？",
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// deleteData receives the whole list and must find the checked
								// records itself. On true, the loop removes checked rows from the
								// end so that indexes not yet visited stay valid, then recounts.
								// On false, errInfo holds the reason shown to the user.
								StringBuilder errInfo = new StringBuilder();
								if(deleteData(mAdapter.mListData, errInfo)){
									for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
										T modelTemp = mAdapter.mListData.get(i);
										if (modelTemp.mCheck) {
											mAdapter.mListData.remove(i);
										}
									}
									mAdapter.notifyDataSetChanged();
									calcSelectNum();
								}else{
									DlgUtil.showToastMessage(mContext, "删除数据时失败，原因如下：" + errInfo);
								}
							}
						});
				
			}
		}
	}

	/**
	 * Hook for the add menu; empty by default.
	 */
	public void onAddBtn() {};

	// 以下方法由各子类实现

	public abstract List<T> selectAllData();

	/**
	 * Return true on success; on false the user sees a failure toast with the reason put in errInfo.
	 */
	public abstract boolean deleteData(List<T> listData,StringBuilder errInfo);

	/**
	 * Called for each bound view of a row; its boolean becomes the result of setViewValue.
	 */
	public abstract boolean setViewVal(View view, Object data, int position);

	/**
	 * Uses itself as the view binder and starts with an empty list, so counts and loops are safe
	 * before data is loaded.
	 */
	class MyAdaper<T extends ModelBase> extends MySimpleAdaper<T> implements
			MySimpleAdaper.MyViewBinder<T> {

		public MyAdaper(Context context, int resource) {
			super(context, resource);

			setViewBinder(this);
			mListData = new ArrayList<T>();
		}

		@Override
		public boolean setViewValue(View view, T data, int position) {

			// The check box state is restored from mCheck on every rebind, and its visibility
			// follows the edit flag. Tapping it writes the state back to the record and recounts.
			if (view.getId() == R.id.ckb_select) {
				final CheckBox checkBox = (CheckBox) view;
				checkBox.setVisibility(getIsShowCheckBox() ? View.VISIBLE
						: View.GONE);
				checkBox.setChecked(data.mCheck);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						data.mCheck = checkBox.isChecked();
						calcSelectNum();
					}
				});
			}

			return setViewVal(view, data, position);
		}
	}

}
