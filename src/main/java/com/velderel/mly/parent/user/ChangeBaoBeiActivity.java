/*
 * Fetches the logged-in account's BaoBeiBean list from the server and lets the user pick one entry
 * to switch to. onCreate loads the list once, and the pull-to-refresh listeners load it again.
 * Each successful reply replaces mlist and builds a fresh adapter around it. Tapping a row posts
 * that entry's id, disables the list until the reply arrives, and closes the screen straight away
 * without waiting.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.velderel.mly.adapter.AdapterGetAllChildListView;
import com.velderel.mly.entity.BaoBeiBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

//切换宝贝
public class ChangeBaoBeiActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.me_changebaobei)
	private PullToRefreshListView me_changebaobei;
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	private View rootView;
	private Context mContext; 
	/**
	 * Each successful getAllChild reply replaces this list rather than filling it. Item clicks
	 * index into whichever list is current, so it must stay the list the adapter shows.
	 */
	private List<BaoBeiBean> mlist = new ArrayList<BaoBeiBean>();
	private AdapterGetAllChildListView adapter;
	private int index_num;
	/**
	 * A pull-down sets this, and nothing in this class clears it. Once the user has pulled down,
	 * every later pull-up only shows the no-more-data toast.
	 */
	private boolean isrefresh;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.fm_me_changebaobei); 
		AppManager.getInstance().addActivity(this);
		mContext = this;
		ViewUtils.inject(this);
		tv_title.setText("切换宝贝");	
		isrefresh = false;
		// Starts loading before the listeners are attached. The adapter is only created when this
		// reply succeeds, so until then the list has no rows to tap.
		getAllChild();
		initListener();
	}
	private void initListener(){
		me_changebaobei.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index_num=1;
				// Clearing the list and notifying the old adapter empties the rows on screen while
				// the reload is in flight. The adapter can still be null here if no load has
				// succeeded yet.
				mlist.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getAllChild();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up reloads the whole list rather than a next page, because getAllChild
				// sends no page index.
				if (!isrefresh) {
					getAllChild();
				}else {
					// The indicator is dismissed after a one-second delay so the pull-up gesture
					// does not stay stuck in its loading state.
					me_changebaobei.postDelayed(new Runnable() {
						@Override
						public void run() {
							me_changebaobei.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
				}
			}
		});
		me_changebaobei.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list stays disabled until changeChild's reply re-enables it, which blocks a
				// second selection. Subtracting one from position maps the tapped row to mlist, so
				// row 1 is mlist.get(0).
				me_changebaobei.setEnabled(false);
				changeChild(mlist.get(position-1).id);
				CommonToast.makeText(mContext, "您选择的是："+mlist.get(position-1).realname);
				// The screen closes right after the request is sent, before its reply arrives.
				AppManager.getInstance().killTopActivity();
			}
		});
	}
	/**
	 * 选择宝贝之后从新设置
	 * @param id
	 */
	protected void changeChild(String id) {
		// Posts the token and the selected bbid. A reply code other than "10000" shows the server
		// message, and both parse callbacks re-enable the list.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("bbid", id);
		new HttpPost<GsonObjModel<BaoBeiBean>>("/index.php/lsuperz/childinfo/catmorebb", params,mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<BaoBeiBean> response, String result) {
				if (!"10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
				}
				me_changebaobei.setEnabled(true);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				me_changebaobei.setEnabled(true);
			}
		};
	}
	
	@OnClick(R.id.top_back)
	public void myClick(View view){
		if (view.getId()==R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}
	
	/**
	 * Builds a new adapter around the current mlist each time, because getAllChild swaps in a new
	 * list object that an older adapter would not see.
	 */
	private void setViewData(){
		adapter = new AdapterGetAllChildListView(mContext, mlist);
		me_changebaobei.setAdapter(adapter);
	}
	/**
	 * 列出所有的宝贝
	 */
	private void getAllChild() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<List<BaoBeiBean>>>("/index.php/lsuperz/childinfo/getmybb", params,mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<List<BaoBeiBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist = response.resultCode;
					setViewData();
				}else{
					CommonToast.makeText(mContext, response.message);
				}
				// Success, a bad code, a parse error and a transport failure all end the refresh
				// animation, so the list can be pulled again.
				me_changebaobei.onRefreshComplete();
			}
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
				me_changebaobei.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				super.onFailure(exception, errorMsg);
				me_changebaobei.onRefreshComplete();
			}
		};
	}
}
