/*
 * Shows a pull-to-refresh list of common questions fetched from the server and opens a detail
 * screen for a tapped item. Each fetch posts only the login token, replaces mlist with the
 * returned list and builds a new adapter over it. Pull-down clears the list and fetches again, and
 * the isrefresh flag it sets turns later pull-ups from a refetch into a notice. Every response
 * callback here ends with onRefreshComplete, so the pull indicator closes.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterGetAllProblemListView;
import com.velderel.mly.entity.ProblemBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private Context mContext;
	private View rootView;
	@ViewInject(R.id.me_all_problem)
	private PullToRefreshListView me_all_problem;
	private AdapterGetAllProblemListView adapter;
	/**
	 * Backing data for the list. It is replaced by the server's list on each successful fetch
	 * rather than appended to.
	 */
	private List<ProblemBean> mlist = new ArrayList<ProblemBean>();
	/**
	 * Starts at 0, is set to 1 on pull-down, goes up by one on pull-up and down by one on a parse
	 * error.
	 */
	private int index_num;
	/**
	 * Set true by the first pull-down and never cleared in this class, so it keeps that value for
	 * the activity's lifetime.
	 */
	private boolean isrefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_problem);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		// The first fetch starts before the listeners are set; its result arrives asynchronously
		// and creates the adapter.
		getAllProblem();
		initListener();
		tv_title.setText("常见问题");
	}

	private void initListener() {
		me_all_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				index_num = 1;
				mlist.clear();
				// The null check is needed because the adapter exists only after the first
				// successful fetch.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getAllProblem();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reloads the list only if no pull-down has happened yet. After any
				// pull-down, it shows the "no more data" toast and closes the indicator 1000 ms
				// later.
				if (!isrefresh) {
					index_num++;
					getAllProblem();
				} else {
					me_all_problem.postDelayed(new Runnable() {
						@Override
						public void run() {
							me_all_problem.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
				}
			}
		});
		me_all_problem
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent in = new Intent(mContext,
								WenTiXiangQingActivity.class);
						// The position is reduced by one to index mlist, so position 1 maps to
						// mlist[0]; that item's id is passed as the "shid" extra.
						in.putExtra("shid", mlist.get(position - 1).id);
						startActivity(in);
					}
				});
	}

	@OnClick({ R.id.top_back })
	public void myClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	private void setViewData() {
		// A new adapter is created on each success because mlist now refers to a different list
		// object.
		adapter = new AdapterGetAllProblemListView(mContext, mlist);
		me_all_problem.setAdapter(adapter);
	}

	private void getAllProblem() {
		RequestParams re = new RequestParams();
		re.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<List<ProblemBean>>>(
				"/index.php/lsuperz/schoolinfo/getscproblems", re, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<ProblemBean>> response, String result) {
				// On code 10000 the returned list replaces mlist wholesale. Other codes keep the
				// old list and only show the message.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					mlist = response.resultCode;
					setViewData();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				me_all_problem.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				// Undoes the page increment made by pull-up; the request does not send the page.
				index_num--;
				me_all_problem.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				// The base failure handling runs first, then the indicator is closed so the list
				// does not stay in its refreshing state.
				super.onFailure(exception, errorMsg);
				me_all_problem.onRefreshComplete();
			}
		};
	}
}
