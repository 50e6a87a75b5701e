/*
 * Lists schools in a pull-to-refresh list, loaded ten per page from one of three endpoints chosen
 * by refresh_num. Each load appends to the shared mlist. Its reply re-enables the two tabs, clears
 * isFreshing and ends the refresh indicator, and a failed reply steps current_page back. Pull-down
 * restarts at page 1 and pull-up asks for the next page. The tabs, or a city picked in
 * AddressActivity, reset the page and list before reloading. Tapping a row opens DetailSchoolInfo
 * with that school's id when isFromHome is false.
 */
package com.velderel.mly.parent.school;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterSchoolList;
import com.velderel.mly.entity.SchoolBean;
import com.velderel.mly.ui.base.BaseActivity;
import com.velderel.mly.ui.home.AddressActivity;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity  {

	@ViewInject(R.id.ll_title)
	private LinearLayout ll_title;
	@ViewInject(R.id.school_list)
	private PullToRefreshListView school_list;// 学校列表
	@ViewInject(R.id.tv_mingxing)
	private TextView tv_mingxing;
	@ViewInject(R.id.tv_tuijian)
	private TextView tv_tuijian;
	@ViewInject(R.id.top_back)
	private TextView top_back;
	@ViewInject(R.id.top_location)
	private TextView top_location;

	/**
	 * Backing list shared with the adapter. Each change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<SchoolBean> mlist;
	private AdapterSchoolList adapter;

	/**
	 * Sent as the "city" parameter only by initXiaoQu. It is overwritten from the DIQU preferences
	 * in onCreate and from AddressActivity's result.
	 */
	private String city = "北京";
	/**
	 * Set true by a pull-down until its reply arrives. While true, pull-up loads nothing and only
	 * ends the refresh and shows the no-more-data toast.
	 */
	private boolean isFreshing = false;
	/**
	 * Page sent as "p". Pull-up raises it before the request and a failure lowers it again, so
	 * after a failed page 3 it is back at 2 and the next pull-up asks for 3 again.
	 */
	private int current_page = 1;
	private Context mcontext;
	/**
	 * Chooses the endpoint in refresh(): 0 calls initTuiJian, 1 calls initMingXing and 2 calls
	 * initXiaoQu.
	 */
	private int refresh_num;

	private boolean isFromHome = false;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_school);
		mcontext = this;
		ViewUtils.inject(this);
		initData();
		// The tab bar is shown only on the isFromHome branch. The other branch hides it and loads
		// mode 2 for the saved city.
		if (isFromHome) {
			city = sp.getString("PROVINCE", "北京");
			ll_title.setVisibility(View.VISIBLE);
			initTuiJian();
			refresh_num = 0;

		} else {
			city = sp.getString("PROVINCE", "北京");
			ll_title.setVisibility(View.GONE);
			initXiaoQu();
			refresh_num = 2;
		}
		top_back.setVisibility(View.GONE);
		initListListener();

	}

	private void initData() {
		sp = mcontext.getSharedPreferences("DIQU", Context.MODE_PRIVATE);
		// BOTH enables the pull-down callback (reload from page 1) and the pull-up callback (next
		// page) set below.
		school_list.setMode(PullToRefreshBase.Mode.BOTH);
		top_location.setText(sp.getString("PROVINCE", "北京"));
		mlist = new ArrayList<SchoolBean>();
		adapter = new AdapterSchoolList(mcontext, mlist);
		school_list.setAdapter(adapter);
	}

	private void initListListener() {
		top_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mcontext, AddressActivity.class);
				startActivityForResult(in, 10000);
			}
		});

		school_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page, list and adapter are reset before the request so the reply
						// appends to an empty list. isFreshing is then set so that a pull-up
						// before the reply requests nothing.
						current_page = 1;
						mlist.clear();
						adapter.notifyDataSetChanged();
						refresh();
						isFreshing = true;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isFreshing) {
							current_page += 1;
							refresh();
						} else {
							// No request runs on this branch to end the pull-up indicator, so it
							// is ended here after one second.
							school_list.postDelayed(new Runnable() {

								@Override
								public void run() {
									school_list.onRefreshComplete();
								}
							}, 1000);
							CommonToast
									.makeText(mcontext, "已经没有可以加载的更多数据了！");
						}
					}
				});

		school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open the detail screen only when isFromHome is false.
				if (!isFromHome) {
					Intent intent = new Intent(mcontext,
							DetailSchoolInfo.class);
					// Subtracting one maps the list row to the mlist index, treating row 0 as the
					// list's header. Position 3 reads mlist.get(2).
					intent.putExtra("id", mlist.get(position - 1).id);
					startActivity(intent);
				}
			}

		});
		tv_tuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both tabs stay disabled until a load's reply (parsed or not) enables them again,
				// so switching cannot start a second load that would mix into mlist.
				tv_mingxing.setEnabled(false);
				tv_tuijian.setEnabled(false);
				// Switches to mode 0 and restarts from page 1 with an empty list. The background
				// swap marks this tab as selected.
				refresh_num = 0;
				current_page = 1;
				tv_tuijian.setBackgroundResource(R.drawable.ic_select_bg);
				tv_mingxing.setBackgroundResource(R.drawable.ic_select_nor);
				mlist.clear();
				adapter.notifyDataSetChanged();
				refresh();
			}
		});
		tv_mingxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_mingxing.setEnabled(false);
				tv_tuijian.setEnabled(false);
				// Same reset as the other tab, but with mode 1 and the opposite backgrounds.
				refresh_num = 1;
				current_page = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				tv_tuijian.setBackgroundResource(R.drawable.ic_select_nor);
				tv_mingxing.setBackgroundResource(R.drawable.ic_select_bg);
				refresh();
			}
		});

	}

	/**
	 * Sends one request for the current mode and page. Any other refresh_num value sends nothing,
	 * so the tabs and refresh indicator stay as they were.
	 */
	protected void refresh() {
		if (refresh_num == 0) {
			initTuiJian();
		} else if (refresh_num == 1) {
			initMingXing();
		} else if (refresh_num == 2) {
			initXiaoQu();
		}
	}

	private void initXiaoQu() {
		RequestParams params = new RequestParams();
		Log.e("", "----" + city);
		params.addBodyParameter("city", city);
		params.addBodyParameter("size", "10");
		// The page number goes as a decimal string, and size is fixed at ten rows per page.
		params.addBodyParameter("p", current_page + "");
		new HttpPost<GsonObjModel<List<SchoolBean>>>(
				"/index.php/lsuperz/schoolinfo/ispositiongetall", params,
				mcontext) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<SchoolBean>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					// Any code other than "10000" appends nothing and rolls the page back, the
					// same as a parse error.
					current_page -= 1;
					CommonToast.makeText(mcontext, "数据获取失败" + response.message);
				}
				// Both the success and error paths, here and in the other two loaders, end by
				// re-enabling the tabs, clearing isFreshing and ending the refresh indicator.
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				current_page -= 1;
				CommonToast.makeText(mcontext, "数据获取失败" + response.message);
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}
		};
	}

	private void initMingXing() {
		RequestParams params = new RequestParams();
		// Unlike initXiaoQu, this request carries no city, only size and page.
		params.addBodyParameter("size", "10");
		params.addBodyParameter("p", current_page + "");
		new HttpPost<GsonObjModel<List<SchoolBean>>>(
				"/index.php/lsuperz/schoolinfo/getstarschool", params, mcontext) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<SchoolBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, "数据获取失败" + response.message);
					current_page -= 1;
				}
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();

			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				current_page -= 1;
				CommonToast.makeText(mcontext, "数据获取失败" + response.message);
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}
		};
	}

	private void initTuiJian() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("size", "10");
		params.addBodyParameter("p", current_page + "");

		new HttpPost<GsonObjModel<List<SchoolBean>>>(
				"/index.php/lsuperz/schoolinfo/getrecommended", params, mcontext) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<SchoolBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					adapter.notifyDataSetChanged();
				} else {
					current_page -= 1;
					CommonToast.makeText(mcontext, "数据获取失败" + response.message);
				}
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();

			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				current_page -= 1;
				CommonToast.makeText(mcontext, "数据获取失败" + response.message);
				tv_mingxing.setEnabled(true);
				tv_tuijian.setEnabled(true);
				isFreshing = false;
				school_list.onRefreshComplete();
			}
		};

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 10000 from the location click with result code 1. The chosen
		// province is saved under PROVINCE in DIQU so onCreate reads it next time, shown in the
		// title and used as city.
		if (requestCode == 10000 && resultCode == 1) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("PROVINCE", data.getExtras().getString("PROVINCE", "北京"));
			ed.commit();
			top_location.setText(data.getExtras().getString("PROVINCE", "北京"));
			city = data.getExtras().getString("PROVINCE", "北京");
			// Reloads the current mode from page 1 into an emptied list.
			current_page = 1;
			mlist.clear();
			adapter.notifyDataSetChanged();
			refresh();
		}
	}
}
