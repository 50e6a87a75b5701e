/*
 * Lists special requests page by page, 15 per request, appending each page into mlist, which backs
 * a pull-to-refresh list. Pulling down resets to page 1 and clears the list. Pulling up asks for
 * the next page unless a pull-down load is still marked in progress. Every response callback
 * clears isrefresh and ends the refresh animation; error, failure and non-"10000" replies undo the
 * page step. A long press opens a context menu whose selection deletes that request on the server,
 * and the item is removed from mlist only after success.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterInHXuQiuListView;
import com.velderel.mly.entity.XuQiuBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class TeShuXuQiu extends Activity {

	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.inclass_lv_xuqiu)
	private PullToRefreshListView lv_content;
	
	private XuQiuBean selectedItem;
	private AdapterInHXuQiuListView adapter;
	private Context mContext;

	/**
	 * Shared by the adapter and the response callbacks; pages are appended in arrival order.
	 */
	private List<XuQiuBean> mlist = new ArrayList<XuQiuBean>();

	/**
	 * Page number sent as "p"; starts at 1 and is stepped back by one whenever a load does not
	 * succeed.
	 */
	private int index_num = 1;

	/**
	 * Set true by pull-down and cleared by every response callback; while true, pull-up makes no
	 * request.
	 */
	private boolean isrefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_inclass_xuqiu);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		index_num = 1;
		ViewUtils.inject(this);
		mlist.clear();
		// BOTH allows pull-down (reload) and pull-up (next page) gestures.
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		initObj();
		initViewData();
		initViewListener();
		tv_title.setText("特殊需求");
	}

	@OnClick({ R.id.top_back, R.id.top_right_up })
	private void onViewClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}else if(view.getId() == R.id.top_right_up){
			Intent in = new Intent(this, FaBuXuQiu.class);
			startActivity(in);
		}
	}

	private void initObj() {
		adapter = new AdapterInHXuQiuListView(mContext, mlist);
		lv_content.setAdapter(adapter);
		// Registers the inner ListView so that a long press raises onCreateContextMenu.
		registerForContextMenu(lv_content.getRefreshableView());
	}

	private void initViewData() {

		// token 用户数字验证码
		// size 每页显示个数
		// p 页数
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("size", "15");
		params.addBodyParameter("p", index_num + "");
		new HttpPost<GsonObjModel<List<XuQiuBean>>>(
				"/index.php/lsuperz/classinfo/listspecialdemand", params,
				mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// Undoes the page step made before the request, so the next pull-up asks for the
				// same page again.
				index_num = index_num - 1;
				isrefresh = false;
				CommonToast.makeText(mContext, response.message);
				lv_content.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException exception, String result) {
				super.onFailure(exception, result);
				index_num = index_num - 1;
				isrefresh = false;
				lv_content.onRefreshComplete();
			}

			@Override
			public void onParseSuccess(
					GsonObjModel<List<XuQiuBean>> response, String result) {
				if ("10000".equals(response.code)) {
					// Appends the new page to the end, so a pull-down must clear mlist first to
					// avoid duplicates.
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();

				} else {
					CommonToast.makeText(mContext, response.message);
					index_num = index_num - 1;
				}
				isrefresh = false;
				lv_content.onRefreshComplete();
			}
		};

	}

	private void initViewListener() {
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(mContext, XuQiuXiangQing.class);
				Bundle bdn = new Bundle();
				// List positions run one ahead of mlist: the first request row arrives as position
				// 1 and maps to mlist.get(0).
				bdn.putSerializable("id", mlist.get(position - 1));
				in.putExtras(bdn);
				startActivity(in);
			}
		});

		lv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				index_num = 1;
				// Clears and redraws before the request so rows from older pages are not shown
				// while page 1 loads.
				mlist.clear();
				adapter.notifyDataSetChanged();
				isrefresh = true;
				initViewData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				if (!isrefresh) {
					index_num = index_num + 1;
					initViewData();
				} else {
					// When no request is made, the refresh indicator is closed after a 1000 ms
					// delay.
					lv_content.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_content.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
				}

			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int index = info.position;
		// Uses the same one-row offset as item clicks; any menu item triggers the delete.
		selectedItem = mlist.get(index - 1);
		if (selectedItem != null) {

			// The item is kept in `selectedItem` so the success callback can remove it.
			del_xuqiu(selectedItem.id);
		}
		// Returns the superclass result instead of reporting the selection as handled.
		return super.onContextItemSelected(item);
	}

	/**
	 * 删除一条特殊需求
	 */
	public void del_xuqiu(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", id);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/classinfo/delspecialdemand", params,
				mContext) {

		
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);

			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// Removes whichever item `selectedItem` holds now; each menu selection overwrites
					// it.
					mlist.remove(selectedItem);
					// Invalidates the adapter so the list redraws without the removed row.
					adapter.notifyDataSetInvalidated();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};

	}
}
