/*
 * Provides a base screen for managing a list of ModelBase records. onCreate inflates the layout,
 * wires the add, delete and select-all controls, and builds a MyAdaper over the list view.
 * Subclasses load records with selectAllData, remove them with deleteData and fill row views with
 * setViewVal. The OptTypeEnum given to the constructor decides whether these work directly on the
 * database (OptType_Delete_DB) or report back later through an HttpListener. Each record's mCheck
 * flag holds the selection: check boxes set it, calcSelectNum counts it into mSelectItem and the
 * delete label, and both delete paths remove the checked rows.
 */
package com.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;
import com.common.ctrl.MyListView;
import com.common.db.ModelBase;
import com.common.http.HttpListener;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;

import java.util.ArrayList;
import java.util.List;

//MgrActivity.java 数据管理的抽象类，其他数据管理的类继承，对数据的处理更方便，
public abstract class MgrActivity<T extends ModelBase> extends BaseActivity implements View.OnClickListener{
	
	protected MyListView mListView;

	public MyAdaper<T> mAdapter;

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
	 * Chooses the data path: OptType_Delete_DB means selectAllData and deleteData return their
	 * results at once; any other value means results arrive later in an HttpListener.
	 */
	private OptTypeEnum mOptTypeEnum;
	protected ImageView mDelCutUp;
	
	/**
	 * Listener passed to selectAllData when not in database mode; it is created in initList, so it
	 * is null until onCreate has run.
	 */
	protected HttpListener<GsonObjModel<List<T>>> mSelHttpListener;

	
	/**
	 * Takes the activity layout, the row layout, whether the add menu is shown, and the data mode;
	 * nothing is inflated until onCreate.
	 */
	public MgrActivity(int resource, int itemResource, boolean isShowAddBtn, OptTypeEnum optTypeEnum) {
		mResource = resource;
		mItemResource = itemResource;
		mIsShowAddBtn = isShowAddBtn;
		mOptTypeEnum = optTypeEnum;
	}

	/**
	 * Same as the four-argument form, but always uses the shared common_mgr_list layout.
	 */
	public MgrActivity(int itemResource, boolean isShowAddBtn, OptTypeEnum optTypeEnum) {
		mIsShowAddBtn = isShowAddBtn;
		mResource = R.layout.common_mgr_list;
		mItemResource = itemResource;
		mOptTypeEnum = optTypeEnum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so the title is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mResource);
		// initActivity runs before onInitActivity, so subclass code in that hook finds the views
		// and adapter already built and the first load already started.
		initActivity();
		if(mMenuAdd != null){
			mMenuAdd.setVisibility(mIsShowAddBtn?View.VISIBLE:View.GONE);
		}
		onInitActivity();
	}

	/**
	 * Empty hook for subclasses, called last in onCreate.
	 */
	public void onInitActivity() {
	}

	public MyAdaper<T> getAdapter() {
		return mAdapter;
	}

	// 初始化控件
	private void initActivity() {
		mAddTitleTextView = (TextView) findViewById(R.id.tv_addtitle);
		mMenuAdd = (RelativeLayout) findViewById(R.id.rela_addmenu);
		if(mMenuAdd != null){
			mMenuAdd.setOnClickListener(this);
		}
		
		// The delete button and select-all box are optional when wiring, but calcSelectNum and the
		// edit, cancel and select branches use them without a null check, so those paths need them
		// in the layout.
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		if(mBtnDelete != null){
			mBtnDelete.setOnClickListener(this);
		}
		mSelectAllCheckBox = (CheckBox) findViewById(R.id.ckb_selectAll);
		if(mSelectAllCheckBox != null){
			mSelectAllCheckBox.setOnClickListener(this);
		}		
		mDelCutUp = (ImageView)findViewById(R.id.iv_cut_up);
		initList();
	}

	/**
	 * Builds a new empty adapter and then loads data. In database mode the list returned by
	 * selectAllData is shown at once. Otherwise the return value is ignored, and mSelHttpListener
	 * fills the adapter once the response is parsed.
	 */
	public void initList() {
		mListView = (MyListView) findViewById(R.id.lsv_common);
		mContext = this;
		mAdapter = new MyAdaper<T>(mContext, mItemResource);
		mListView.setAdapter(mAdapter);
		mSelHttpListener = new HttpListener<GsonObjModel<List<T>>>(){
			@Override
			public void parserSuccess(GsonObjModel<List<T>> response, String result) {
				// The response's resultCode field holds the record list that replaces the
				// adapter's data.
				mAdapter.refreshDataSource(response.resultCode);
			}
		};
		if(mOptTypeEnum == OptTypeEnum.OptType_Delete_DB){
			mAdapter.refreshDataSource(selectAllData(null));
		}
		else{
			selectAllData(mSelHttpListener);
		}
	}
	
	// 计算选中记录数，并更新删除按钮文字
	private int calcSelectNum() {
		// Counts from zero on every call, so the result stays right after rows are removed. With 3
		// of 5 records checked the button reads 删除(3); with none checked it reads just 删除.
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
		// BaseActivity handles the click first; the branches below only react to ids this screen
		// owns.
		super.onClick(v);
		if (v.getId() == R.id.rela_addmenu) {
			onAddBtn();
		} else if (v.getId() == R.id.tv_edit) {//点击编辑按钮
			// Edit mode turns on the adapter's check box flag. notifyDataSetChanged makes the
			// visible rows rebind, so they pick up the new visibility.
			mEdit.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.VISIBLE);
			mAdapter.setIsShowCheckBox(true);
			mSelectAllCheckBox.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			if(mDelCutUp != null){
				mDelCutUp.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tv_cancel) {//点击取消按钮
			mEdit.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.INVISIBLE);
			mAdapter.setIsShowCheckBox(false);
			mSelectAllCheckBox.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.INVISIBLE);
			if(mDelCutUp != null){
				mDelCutUp.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_selectAll) {//点击全选按钮
			// Copies the box's new state to every record, then recounts so the delete label
			// matches.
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
			// Flips all records together based on mIsSelectAll, which is tracked apart from the
			// per-row listener set in setViewValue.
			if (mIsSelectAll) {
				for (int i = 0; i < mAdapter.mListData.size(); i++){
					mAdapter.mListData.get(i).mCheck = false;
				}
				mIsSelectAll = false;
			} else {
				for (int i = 0; i < mAdapter.mListData.size(); i++){
					mAdapter.mListData.get(i).mCheck = true;
				}
				mIsSelectAll = true;
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();

		} else if (v.getId() == R.id.btn_delete) {//点击删除按钮
			// 弹出对话框，确认后删除选中的记录
			if(mSelectItem <= 0)
				DlgUtil.showToastMessage(mContext, "你还未选中删除记录，请选择！");
			else{
				// Deletion runs only after the user confirms; the mode set at construction picks
				// the database path or the HTTP path.
				DlgUtil.showYesNoDlg(mContext, "你确定要删除选中的记录吗？",
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mOptTypeEnum ==  OptTypeEnum.OptType_Delete_DB){
									dbDelData();
								}
								else{
									httpDelData();
								}
							}
						});
				
			}
		}
	}
	/**
	 * Passes the whole list to deleteData, which must pick out the checked records itself. Checked
	 * rows are removed here only when it returns true. The loop walks from the end so each removal
	 * does not shift rows it has not yet visited: with rows 0–4 and rows 1 and 3 checked, row 3
	 * goes first, then row 1.
	 */
	private void dbDelData(){		// 删除数据库中的数据
		StringBuilder errInfo = new StringBuilder();
		if(deleteData(mAdapter.mListData, errInfo, null)){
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
	/**
	 * Local rows are removed only after the server reply is parsed and its code equals "10000";
	 * any other code shows the failure toast. The boolean that deleteData returns is not used on
	 * this path.
	 */
	private void httpDelData(){
		StringBuilder errInfo = new StringBuilder();
		HttpListener<GsonObjModel<String>> httpListener = new HttpListener<GsonObjModel<String>>(){

			@Override
			public void parserSuccess(GsonObjModel<String> response, String result) {
				StringBuilder errInfo = new StringBuilder();
				if(response.code.compareTo("10000") == 0){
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
		};
		deleteData(mAdapter.mListData,errInfo,httpListener);
		
	}

	/**
	 * Hook called when the add menu is tapped; empty by default.
	 */
	public void onAddBtn() {};

	// 以下方法由各子类实现

	public abstract List<T> selectAllData(HttpListener<GsonObjModel<List<T>>> httpListener);

	/**
	 * Receives the full list, not only the checked records. In database mode it returns the
	 * outcome and fills errInfo; in HTTP mode the outcome arrives through httpListener.
	 */
	public abstract boolean deleteData(List<T> listData,StringBuilder errInfo,HttpListener<GsonObjModel<String>> httpListener);

	/**
	 * Called for every bound view of a row after the check box handling; its result becomes the
	 * result of setViewValue.
	 */
	public abstract boolean setViewVal(View view, Object data, int position);

	/**
	 * Uses itself as the view binder and starts with an empty list, so getCount is zero and the
	 * selection loops do nothing before data arrives.
	 */
	public class MyAdaper<T extends ModelBase> extends MySimpleAdaper<T> implements MySimpleAdaper.MyViewBinder<T>{

		public MyAdaper(Context context, int resource) {
			super(context, resource);

			setViewBinder(this);
			mListData = new ArrayList<T>();
		}

		@Override
		public boolean setViewValue(View view, T data, int position) {

			// Rows are rebound as the list scrolls, so the check box state is restored from mCheck
			// each time. Its visibility follows the edit flag, and tapping it writes the state
			// back to the record and recounts.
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
