/*
 * Pages through the account's JinDouBean records in a pull-to-refresh list, fifteen per request.
 * index_num is the page sent to the server: pull-up advances it, pull-down resets it to 1 and
 * clears the list, and any failed reply steps it back by one. isrefresh holds off pull-up only
 * while a pull-down's reply is pending. Tapping a row opens JiLuXiangQing with that record.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.Mode;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterJinDouJiLuListView;
import com.velderel.mly.entity.JinDouBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 锦豆记录
 */
public class JinDouJiLu extends Activity {
	@ViewInject(R.id.me_all_tip)
	private PullToRefreshListView me_all_tip;
	private AdapterJinDouJiLuListView adapter;
	/**
	 * The adapter holds this same list object, so pages are appended in place and the list is
	 * never reassigned.
	 */
	private List<JinDouBean> mlist = new ArrayList<JinDouBean>();
	private int index_num = 1;
	private boolean isrefresh = false;
	@ViewInject(R.id.top_back)
	private TextView tv_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	private Context mcontext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_jindoujilu);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("红旗记录");
		mlist.clear();
		// BOTH turns on both the pull-down and the pull-up gestures.
		me_all_tip.setMode(Mode.BOTH);
		// The request starts before setViewData creates the adapter. The reply handler calls
		// adapter.notifyDataSetChanged, so the adapter must already exist when the reply is
		// delivered.
		getAllTip();
		initListener();
		setViewData();
	}
	
	private void initListener(){
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killTopActivity();
			}
		});
		me_all_tip.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index_num=1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				getAllTip();
				// Until its reply arrives, pull-up fetches no page.
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isrefresh) {
					// Advances the page before fetching, and a failed reply steps it back. If page
					// 2 fails, index_num returns to 1 and the next pull-up asks for page 2 again.
					index_num++;
					getAllTip();
				}else {
					me_all_tip.postDelayed(new Runnable() {
						@Override
						public void run() {
							me_all_tip.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");
				}
			}
		});
		me_all_tip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mcontext, JiLuXiangQing.class);
				Bundle bd = new Bundle();
				// Subtracting one from position maps the row to mlist. The key "bea" must match
				// the one JiLuXiangQing reads.
				bd.putSerializable("bea", mlist.get(position-1));
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
	}
	
	private void setViewData(){
		adapter = new AdapterJinDouJiLuListView(mcontext, mlist);
		me_all_tip.setAdapter(adapter);
	}
	/**
	 * 分页获取所有记录。
	 */
	private void getAllTip() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("pageindex", index_num+"");
		params.addBodyParameter("pagesize", "15");
		new HttpPost<GsonObjModel<List<JinDouBean>>>("/index.php/lsuperz/recson/integralmain", params,mcontext) {
			
			@Override
			public void onParseSuccess(GsonObjModel<List<JinDouBean>> response, String result) {
				if ("10000".equals(response.code)) {
					// An empty page adds nothing but leaves index_num advanced, so a later pull-up
					// asks for the page after it.
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				}else {
					CommonToast.makeText(mcontext, response.message);
					// Undoes the increment. After a failed first load or pull-down this takes
					// index_num from 1 to 0, so the next pull-up requests page 1.
					index_num = index_num-1;
				}
				// All three callbacks clear the flag, so a pull-down's guard lasts only until any
				// reply or failure comes back.
				isrefresh = false;
				me_all_tip.onRefreshComplete();
			}
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
				index_num = index_num-1;
				isrefresh = false;
				me_all_tip.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				super.onFailure(exception, errorMsg);
				index_num = index_num-1;
				isrefresh = false;
				me_all_tip.onRefreshComplete();
			}
		};
	}
	
}
