/*
 * Shows a paged list of posts that grows on pull-up and resets on pull-down, and opens a post's
 * detail page when it is tapped. index_num is the page to request: each refresh path sets it
 * before calling initViewData, and the reply handlers roll it back when a later page fails or
 * comes back empty, so the next pull-up asks for that page again. The "mengbao" extra switches
 * both the layout and the list endpoint.
 */
package com.velderel.mly.ui.home;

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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterMengBaoListView;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.entity.MengBaoBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.activity.FocusPicActivity;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 萌宝当家：动态列表，点一条看详情；家长可发布（游客带 extra "mengbao"，只看游客列表）
 */
public class MengBaoDangJia extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.pull_refresh)
	private PullToRefreshListView lv_mengbao;

	private Context mContext;
	private List<MengBaoBean> mlist = new ArrayList<MengBaoBean>();
	private AdapterMengBaoListView adapter;
	/** 游客 */
	private boolean isTourist;
	/** 页数，从1开始 */
	private int index_num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the presence of the extra matters, not its value.
		isTourist = getIntent().hasExtra("mengbao");
		setContentView(isTourist ? R.layout.fm_mengbao_tourist : R.layout.fm_sq_mengbao);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		tv_title.setText("萌宝当家");
		adapter = new AdapterMengBaoListView(mContext, mlist);
		lv_mengbao.setAdapter(adapter);
		// BOTH turns on the pull-down gesture (reload page 1) and the pull-up gesture (next page);
		// both are handled in initListener.
		lv_mengbao.setMode(PullToRefreshBase.Mode.BOTH);
		initListener();
		initViewData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 发布回来后从第一页重新加载，新发的能看到
		index_num = 1;
		initViewData();
	}

	@OnClick({ R.id.top_back, R.id.top_right_up })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		} else if (v.getId() == R.id.top_right_up) {
			// Coming back from FocusPicActivity goes through onRestart, which reloads from page 1.
			Intent in = new Intent(mContext, FocusPicActivity.class);
			startActivity(in);
		}
	}

	private void initListener() {
		lv_mengbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一行头，position 1 是 mlist.get(0)
				Intent in = new Intent(mContext, HomeDetailActivity.class);
				// The detail address is Constant.DETAIL_MENGBAO plus the post id, and
				// HomeDetailActivity passes it through getFullURL.
				in.putExtra("id", Constant.DETAIL_MENGBAO + mlist.get(position - 1).id);
				startActivity(in);
			}
		});
		lv_mengbao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				index_num = 1;
				initViewData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with pages 1 and 2 shown, index_num is 2, so this requests page 3; if
				// page 3 comes back empty, the reply handler sets it back to 2.
				index_num = index_num + 1;
				initViewData();
			}
		});
	}

	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("size", "10");
		// Page size and 1-based page number are both sent as strings in the POST body.
		params.addBodyParameter("p", index_num + "");
		String url = isTourist ? "/index.php/lsuperz/recson/lovely_list" : "/index.php/lsuperz/community/gelist";
		new HttpPost<GsonObjModel<List<MengBaoBean>>>(url, params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				// A failed later page is undone so that the next pull-up retries it; page 1 is
				// never lowered.
				if (index_num > 1) {
					index_num = index_num - 1;
				}
				CommonToast.makeText(mContext, response.message);
				lv_mengbao.onRefreshComplete();
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<MengBaoBean>> response, String result) {
				if ("10000".equals(response.code) && response.resultCode != null) {
					// 第一页替换，后面的页追加
					if (index_num == 1) {
						mlist.clear();
					}
					// An empty later page means the end of the list: the counter steps back and
					// the user is told. The empty list is still added, which changes nothing.
					if (response.resultCode.isEmpty() && index_num > 1) {
						index_num = index_num - 1;
						CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
					}
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					if (index_num > 1) {
						index_num = index_num - 1;
					}
					CommonToast.makeText(mContext, response.message);
				}
				// Both parse callbacks end the refresh, so the pull indicator stops whether the
				// reply is accepted or not.
				lv_mengbao.onRefreshComplete();
			}
		};
	}
}
