/*
 * Lists the child's rewards page by page in a pull-to-refresh list. initViewData posts the token
 * and page number p to the getreward endpoint and appends each reply's info items to mlist, which
 * the adapter shows. Pull-down restarts at page 1 and pull-up asks for the next page, with the
 * isrefresh flag linking the two. Tapping a row opens DetailRewardActivity with the names from the
 * latest reply and that row's date and count. A context menu choice drops a row from the local
 * list only.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.Mode;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.velderel.mly.adapter.AdapterTipRewardListView;
import com.velderel.mly.entity.RewardBean;
import com.velderel.mly.entity.RewardBean.Reward;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 题醒 ，奖励
 * 
 * 
 */
public class JiangLiTiXing extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.tip_lv_reward)
	private PullToRefreshListView lv_reward;
	private AdapterTipRewardListView adapter;
	private List<Reward> mlist = null;
	/**
	 * Every successful reply replaces this, so the names passed on a row tap come from the most
	 * recently loaded page.
	 */
	private RewardBean bean;
	private Reward selectedItem;
	private Context mcontext;
	private int current_page = 1;

	/**
	 * Pull-down sets this flag and the next response clears it. While it is true, pull-up
	 * loads nothing: it shows the toast and ends the indicator 1000 ms later.
	 */
	private boolean isrefresh = false;

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_tip_reward);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("奖励提醒");
		// BOTH turns on pull-down and pull-up, which drive the two callbacks set in initListener.
		lv_reward.setMode(Mode.BOTH);
		current_page = 1;
		// initObj has to run before initViewData so that mlist and the adapter exist when the
		// first reply appends to them.
		initObj();
		initViewData();
		initListener();
	}

	private void initListener() {
		lv_reward.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mcontext, DetailRewardActivity.class);
				intent.putExtra("sname", bean.schoolname);
				intent.putExtra("teacher", bean.teacher);
				intent.putExtra("bbname", bean.bbname);
				// The click position is one ahead of the list index, so position 1 reads
				// mlist.get(0).
				intent.putExtra("time", mlist.get(position - 1).senddate);
				intent.putExtra("num", mlist.get(position - 1).num);
				startActivity(intent);
			}
		});
		lv_reward.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				// Clearing the list and notifying first removes the old rows at once. The fresh
				// page 1 is appended when its reply comes.
				mlist.clear();
				adapter.notifyDataSetChanged();
				initViewData();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isrefresh) {
					// Page numbers rise by one per pull-up, so after the first load the next
					// pull-up requests p=2.
					current_page +=1;
					initViewData();
				} else {
					lv_reward.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_reward.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");

				}
			}
		});
	}

	private void initObj() {
		mlist = new ArrayList<RewardBean.Reward>();
		adapter = new AdapterTipRewardListView(mcontext, mlist);
		lv_reward.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// The page is sent as a decimal string, for example "1" for the first page.
		params.addBodyParameter("p", current_page + "");

		new HttpPost<GsonObjModel<RewardBean>>("/index.php/lsuperz/childinfo/getreward", params, mcontext) {

			@Override
			public void onParseSuccess(GsonObjModel<RewardBean> response, String result) {
				// Only code 10000 counts as success. Any other code shows the server message and
				// adds nothing.
				if ("10000".equals(response.code)) {
					bean = response.resultCode;
					// An empty info list leaves mlist as it is, so a page past the end adds no
					// rows.
					if (response.resultCode.info.size() > 0) {
						mlist.addAll(response.resultCode.info);
						adapter.notifyDataSetChanged();
					}
				} else
					CommonToast.makeText(mcontext, response.message);
				isrefresh = false;
				// Every callback path, including onFailure below, ends the refresh indicator.
				lv_reward.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
				isrefresh = false;
				lv_reward.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				// The inherited failure handling runs first, and then only the indicator is ended
				// here.
				super.onFailure(exception, errorMsg);
				lv_reward.onRefreshComplete();
			}
		};
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any item picked removes the row at the menu's position from mlist. No request is sent,
		// so only the local list changes.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int index = info.position;
		selectedItem = mlist.get(index);
		mlist.remove(selectedItem);
		adapter.notifyDataSetInvalidated();
		return super.onContextItemSelected(item);
	}
}
