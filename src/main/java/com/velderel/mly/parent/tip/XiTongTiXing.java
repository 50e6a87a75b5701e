/*
 * Shows the system reminder list, loaded page by page from the server, with pull-down refresh and
 * pull-up paging. onCreate binds an adapter over mlist and requests page 1. The refresh listeners
 * change current_page and mlist, then call initViewData, whose asynchronous reply appends the page
 * to mlist and rebinds the adapter. The isrefresh flag, set by pull-down and cleared by every
 * reply, blocks pull-up paging while a refresh is pending. Tapping a row opens its detail screen
 * by id, and the context menu removes a row from the local list only.
 */
package com.velderel.mly.parent.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.Mode;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterTipSysListView;
import com.velderel.mly.entity.SystemBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

//系统提醒
public class XiTongTiXing extends Activity {
	@ViewInject(R.id.tip_lv_system)
	private PullToRefreshListView lv_system;
	/**
	 * Backing list handed to the adapter; replies append to it and pull-down clears it, so the
	 * same list object is always what the adapter shows.
	 */
	private List<SystemBean> mlist = new ArrayList<SystemBean>();
	private AdapterTipSysListView adapter;
	// 查看当前页
	private int current_page = 1;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;//返回按钮
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	// 判断是否是刷新数据
	private boolean isrefresh = false;
	private Context mcontext;
	/**
	 * Holds the row last removed through the context menu.
	 */
	private SystemBean selectedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_tip_system);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("系统提醒");
		// Emptied before initObj so the adapter starts with no rows.
		mlist.clear();
		initObj();
		current_page = 1;
		// BOTH turns on both the pull-down and pull-up callbacks below.
		lv_system.setMode(Mode.BOTH);
		initViewData();
		initListener();
	}

	private void initListener() {
		lv_system.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mcontext, DetailXiTongActivity.class);
				// Positions reported by this list include one leading row, so subtracting one maps
				// position 1 to mlist index 0.
				intent.putExtra("id", mlist.get(position - 1).id);
				startActivity(intent);
			}
		});
		lv_system.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page and list are reset before the request so the reply replaces the rows
				// instead of appending to the old ones.
				current_page = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				initViewData();
				// Set until the reply to the pull-down arrives; meanwhile pull-up loads nothing.
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isrefresh) {
					// Advances the page first, so the request asks for the next page and its reply
					// appends after the rows already shown.
					current_page++;
					initViewData();
				} else {
					// The pull-up indicator is closed after one second even though nothing is
					// loaded.
					lv_system.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_system.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");
				}
			}

		});
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			AppManager.getInstance().killTopActivity();
			break;
		}
	}

	/**
	 * 构建adapter，供lv_system加载数据
	 */
	private void initObj() {
		adapter = new AdapterTipSysListView(mcontext, mlist);
		lv_system.setAdapter(adapter);
	}

	/**
	 * 对listView添加数据
	 */
	private void initViewData() {
			// Posts the token and the page number as text, for example page 3 is sent as "3".
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("p", current_page + "");
			new HttpPost<GsonObjModel<List<SystemBean>>>(
					"/index.php/lsuperz/seesystem/getmsglist", params, mcontext) {
				public void onParseError(GsonObjModel<String> response,
						String result) {
					CommonToast.makeText(mcontext, response.message);
					isrefresh = false;
					lv_system.onRefreshComplete();
				};

				public void onParseSuccess(
						GsonObjModel<List<SystemBean>> response, String result) {
					// Only code "10000" counts as success; any other code just shows the server
					// message.
					if ("10000".equals(response.code)) {
						
						// initObj builds a new adapter over the same mlist, so the appended rows
						// are displayed.
						mlist.addAll(response.resultCode);
						initObj();
					} else {
						CommonToast.makeText(mcontext, response.message);
					}
					// Runs after success or a failure code alike, so isrefresh is cleared and the
					// indicator closes either way.
					isrefresh = false;
					lv_system.onRefreshComplete();
				};
			};
	}


	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 从xml中填充菜单
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		// Here the menu position is used as the mlist index directly.
		selectedItem = mlist.get(position);
		mlist.remove(selectedItem);
		// 用notifyDataSetInvalidated刷新listView即可删除对应的item
		adapter.notifyDataSetInvalidated();
		return super.onContextItemSelected(item);
	}


}
