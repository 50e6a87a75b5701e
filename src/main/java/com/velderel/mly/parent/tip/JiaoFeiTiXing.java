/*
 * Lists fee reminders in a pull-to-refresh list. getAllTip posts the token, page index and a page
 * size of 10 to the paycostremind endpoint and appends each successful reply to mlist, which the
 * adapter shows. Pull-down reloads from page 1 and pull-up loads the next page, while the
 * isrefresh flag blocks pull-up until the reply to a pull-down has been handled. Tapping a row
 * opens DetilJiaoFeiActivity for that reminder's id with backhome false.
 */
package com.velderel.mly.parent.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterGetAllTipListView;
import com.velderel.mly.entity.JiaoFeiTipBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费提醒
 * 
 */
public class JiaoFeiTiXing extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.me_all_tip)
	private PullToRefreshListView me_all_tip;
	/**
	 * Created with the activity and shared with the adapter made in setViewData, so changes to
	 * this list show after notifyDataSetChanged.
	 */
	private List<JiaoFeiTipBean> mlist = new ArrayList<JiaoFeiTipBean>();
	private AdapterGetAllTipListView adapter;
	private Context mcontext;
	private int index_num = 1;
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
		setContentView(R.layout.fm_jiaofei_tip);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("缴费提醒");
		// The list is empty at this point. Clearing it and resetting index_num keep the first
		// request at page 1 with no old rows.
		mlist.clear();
		me_all_tip.setMode(Mode.BOTH);
		index_num = 1;
		getAllTip();
		initListener();
		setViewData();
	}

	private void initListener() {
		me_all_tip.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index_num = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				getAllTip();
				// While this is true, pull-up shows a toast and ends its indicator after 1000 ms
				// instead of requesting a page.
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isrefresh) {
					index_num +=1;
					getAllTip();
				} else {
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
				Intent intent = new Intent(mcontext, DetilJiaoFeiActivity.class);
				// The click position is one ahead of the list index, so the first row, at position
				// 1, maps to mlist.get(0). Its id picks which reminder to show.
				intent.putExtra("id", mlist.get(position - 1).id);
				// Passing false means that leaving the detail screen returns here rather than
				// going to HomeActivity.
				intent.putExtra("backhome", false);
				startActivity(intent);
			}
		});
	}

	private void setViewData() {
		adapter = new AdapterGetAllTipListView(mcontext, mlist);
		me_all_tip.setAdapter(adapter);
	}

	private void getAllTip() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("pageindex", index_num + "");
		// Both paging values are sent as strings, for example pageindex "2" with pagesize "10".
		params.addBodyParameter("pagesize", 10 + "");
		new HttpPost<GsonObjModel<List<JiaoFeiTipBean>>>("/index.php/lsuperz/recson/paycostremind", params, mcontext) {

			@Override
			public void onParseSuccess(GsonObjModel<List<JiaoFeiTipBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
					// A rejected page is rolled back so that the next pull-up asks for it again.
					// For example, if page 3 fails, index_num returns to 2 and the next pull-up
					// requests 3.
					index_num -=1;
				}
				// Clearing the flag after any coded response lets pull-up load pages again.
				// onParseError clears it too.
				isrefresh = false;
				me_all_tip.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
				isrefresh = false;
				me_all_tip.onRefreshComplete();
			}
		};
	}
}
