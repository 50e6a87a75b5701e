/*
 * Shows a paged list of schools under two tabs, recommended and star, fetched ten at a time from
 * the server. refresh_num picks the tab, and refresh() dispatches to initTuiJian or initMingXing.
 * Each of these appends the reply's list to mlist, then re-enables the tabs, clears isFreshing and
 * closes the pull. A pull-down or a tab click resets to page 1 and clears the list; a pull-up asks
 * for the next page, and every failed load steps current_page back. The province picked in another
 * screen is saved to shared preferences and shown in the title bar, and tapping a school opens its
 * detail screen with its id.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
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
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterSchoolList;
import com.velderel.mly.entity.SchoolBean;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客身份浏览学校列表。
 */
public class TouristInSchoolActivity extends Activity {
	private Context mContext;
	@ViewInject(R.id.top_location)
	private TextView top_location;
	@ViewInject(R.id.ll_title)
	private LinearLayout ll_title;
	@ViewInject(R.id.top_back)
	private TextView ic_back;
	@ViewInject(R.id.school_list)
	private PullToRefreshListView school_list;
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;
	@ViewInject(R.id.tv_mingxing)
	private TextView tv_mingxing;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	/**
	 * Backs the adapter: loads append to it and resets clear it, so the adapter is notified after
	 * each change.
	 */
	private List<SchoolBean> mlist;
	private AdapterSchoolList adapter;
	private SharedPreferences sp;
	/**
	 * Holds this default until onCreate reads the saved province, and stays in step with the title
	 * text.
	 */
	private String city = "北京";
	/**
	 * Set by a pull-down; while it is true, a pull-up sends no request.
	 */
	private boolean isFreshing = false;
	/**
	 * One-based page number sent as "p". It is raised before a pull-up request and lowered when
	 * that load fails, so the next try asks for the same page again.
	 */
	private int current_page = 1;
	private View rootView;
	private boolean isFromHome = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_school);
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		mContext = this;
		initData();
		// sp is only assigned in initData, so this read must come after it; with no saved value,
		// the default is shown.
		city = sp.getString("PROVINCE", "北京");
		ll_title.setVisibility(View.VISIBLE);
		top_location.setText(city);
		initListListener();
		// refresh_num is still 0 at this point, so the first screen shows page 1 of the
		// recommended list.
		initTuiJian();
	}

	private void initData() {
		// The chosen province is stored under "PROVINCE" in this file.
		sp = getSharedPreferences("DIQU", MODE_PRIVATE);
		// BOTH enables pull-down, which reloads, and pull-up, which fetches the next page.
		school_list.setMode(Mode.BOTH);
		mlist = new ArrayList<SchoolBean>();
		adapter = new AdapterSchoolList(mContext, mlist);
		school_list.setAdapter(adapter);
	}

	private void initListListener() {
		school_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current_page = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				refresh();
				// Until the reply clears isFreshing, a pull-up only shows the no-more-data toast.
				isFreshing = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isFreshing) {
					// From page 2 this requests page 3; if that load fails, current_page drops
					// back to 2.
					current_page = current_page + 1;
					refresh();
				} else {
					// The pull is closed after a second rather than at once, and no request is
					// sent.
					school_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							school_list.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
				}
			}

		});
		school_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 学校详情
				Intent intent = new Intent(mContext, InSchoolActivity.class);
				// position - 1 maps the clicked row to its mlist index, so the first school is at
				// position 1.
				intent.putExtra("shid", mlist.get(position - 1).id);
				startActivity(intent);
			}
		});
		tv_tuijian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both tabs stay disabled until the reply, or its failure, ends the load.
				tv_mingxing.setEnabled(false);
				tv_tuijian.setEnabled(false);
				// 0 selects the recommended list in refresh(), so later pulls and province changes
				// reload this tab.
				refresh_num = 0;
				current_page = 1;
				tv_tuijian.setBackgroundResource(R.drawable.ic_select_bg);
				tv_mingxing.setBackgroundResource(R.drawable.ic_select_nor);
				mlist.clear();
				adapter.notifyDataSetChanged();
				refresh();
			}
		});
		tv_mingxing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_mingxing.setEnabled(false);
				tv_tuijian.setEnabled(false);
				// 1 selects the star list, so later pulls and province changes reload this tab.
				refresh_num = 1;
				current_page = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				tv_tuijian.setBackgroundResource(R.drawable.ic_select_nor);
				tv_mingxing.setBackgroundResource(R.drawable.ic_select_bg);
				refresh();
			}
		});
		ic_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killTopActivity();
			}
		});
	}

	/**
	 * Tab selector read by refresh(): 0 means recommended and 1 means star; any other value makes
	 * refresh() do nothing.
	 */
	private int refresh_num;

	protected void refresh() {
		if (refresh_num == 0) {
			initTuiJian();
		} else if (refresh_num == 1) {
			initMingXing();
		}
	}

	/**
	 * A request that brought no list steps the page back and ends the load as a reply does: the
	 * tabs work again, pull-up pages again and the pull closes.
	 */
	private void loadFailed() {
		current_page--;
		tv_mingxing.setEnabled(true);
		tv_tuijian.setEnabled(true);
		isFreshing = false;
		school_list.onRefreshComplete();
	}

	private void initMingXing() {
		RequestParams params = new RequestParams();
		// size and p together page the list ten schools at a time.
		params.addBodyParameter("size", "10");
		params.addBodyParameter("p", current_page + "");
		new HttpPost<GsonObjModel<List<SchoolBean>>>("/index.php/lsuperz/schoolinfo/getstarschool", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<SchoolBean>> response, String errorMsg) {
				if ("10000".equals(response.code)) {
					// Appended rather than replaced, so pages build up; resets clear mlist before
					// they request again.
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mContext, "数据获取失败" + response.message);
					// Steps back the page whose load failed, the same way loadFailed does.
					current_page--;
				}
				// These run on both branches, so the tabs and pull-up work again whatever code the
				// reply carried.
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String errorMsg) {
				loadFailed();
				CommonToast.makeText(mContext, "数据获取失败" + response.message);
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				super.onFailure(exception, errorMsg);
				loadFailed();
			}

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 10000 carries a province; saving it lets the next
		// onCreate show it.
		if (requestCode == 10000 && resultCode == 1) {// 城市反回
			Editor ed = sp.edit();
			ed.putString("PROVINCE", data.getExtras().getString("PROVINCE", "北京"));
			ed.commit();
			top_location.setText(data.getExtras().getString("PROVINCE", "北京"));
			city = data.getExtras().getString("PROVINCE", "北京");
			
			// Restarts at page 1 of the tab chosen last, since refresh_num is left unchanged.
			current_page=1;
			mlist.clear();
			adapter.notifyDataSetChanged();
			refresh();
		}
	}
	
	/**
	 * 推荐学校
	 */
	private void initTuiJian() {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("size", "10");
		// p is the page number as a string, for example "1" right after a reset.
		params.addBodyParameter("p", current_page + "");
		new HttpPost<GsonObjModel<List<SchoolBean>>>("/index.php/lsuperz/schoolinfo/getrecommended", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<SchoolBean>> response, String errorMsg) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					current_page--;
					CommonToast.makeText(mContext, "数据获取失败" + response.message);
				}
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String errorMsg) {
				loadFailed();
				CommonToast.makeText(mContext, "数据获取失败" + response.message);
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				super.onFailure(exception, errorMsg);
				loadFailed();
			}
		};
	}
}
