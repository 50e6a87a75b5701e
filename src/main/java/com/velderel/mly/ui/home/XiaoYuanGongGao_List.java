/*
 * Lists school announcements page by page in a pull-to-refresh list, opens an announcement's
 * detail screen on tap, and deletes one through a long-press menu. The "sid" extra read in initObj
 * picks the source. An empty value loads the token-based list from initViewData; any other value
 * loads that school's list from initViewData2. Listeners and reply callbacks share mlist,
 * index_num and isrefresh, and a failed page request steps index_num back. initObj must run after
 * injection and before the source check, because it sets shid and the adapter.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterInHGongGaoListView;
import com.velderel.mly.entity.GongGaoBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园公告的页面
 *
 */
public class XiaoYuanGongGao_List extends Activity {
	private Context mcontext;
	/**
	 * The adapter holds this same list, so changing it and then notifying the adapter redraws the
	 * rows.
	 */
	private List<GongGaoBean> mlist = new ArrayList<GongGaoBean>();
	private AdapterInHGongGaoListView adapter;
	/**
	 * The 1-based page to request. It is raised before a pull-up's request and lowered when a
	 * request fails.
	 */
	private int index_num = 1;
	/**
	 * True from a pull-down until that load's reply, which blocks pull-up paging.
	 */
	private boolean isrefresh = false;
	@ViewInject(R.id.inclass_lv_xuqiu)
	private PullToRefreshListView lv_content;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	/**
	 * Overwritten by initObj from the "sid" extra before its first use.
	 */
	private String shid = "";// 是否从其他界面传递有学校的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_gonggao_list);
		AppManager.getInstance().addActivity(this);
		index_num = 1;
		mcontext = this;
		ViewUtils.inject(this);
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		// Must come before the check below, since it sets shid.
		initObj();

		if ("".equals(shid)) {
			initViewData();
		} else {
			initViewData2();
		}
		initViewListener();
	}

	/**
	 * Sends pageindex and school_id for the school in shid, and no token.
	 */
	private void initViewData2() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageindex", index_num + "");
		params.addBodyParameter("school_id", shid);
		new HttpPost<GsonObjModel<List<GongGaoBean>>>("/index.php/lsuperz/recson/notes_page",
				params, mcontext) {
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// Steps the page back so the next pull-up retries the same page.
				index_num--;
				CommonToast.makeText(mcontext, response.message);
				isrefresh = false;
				lv_content.onRefreshComplete();
			}

			public void onParseSuccess(
					GsonObjModel<List<GongGaoBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					// The size check is on the whole list. So the empty toast shows only when
					// nothing has loaded at all: an empty page 3 after 20 rows shows nothing.
					if (mlist.size() == 0) {
						CommonToast.makeText(mcontext, "暂无校园公告信息。");
					}
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
					index_num--;
				}
				isrefresh = false;
				lv_content.onRefreshComplete();
			}
		};
	}

	private void initObj() {
		// Reads the school id from the "sid" extra, which also picks the request used on every
		// load.
		shid = getIntent().getExtras().getString("sid");
		adapter = new AdapterInHGongGaoListView(mcontext, mlist);
		lv_content.setAdapter(adapter);
		tv_title.setText("校园公告");
		// Long-press menus go to the inner ListView, which is the view that supplies
		// AdapterContextMenuInfo.
		registerForContextMenu(lv_content.getRefreshableView());
	}

	/**
	 * Sends the login token and "p" for the token-based announcement list.
	 */
	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("p", index_num + "");
		new HttpPost<GsonObjModel<List<GongGaoBean>>>(
				"/index.php/lsuperz/schoolinfo/getannouncementbb", params,
				mcontext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				index_num--;
				CommonToast.makeText(mcontext, response.message);
				isrefresh = false;
				lv_content.onRefreshComplete();
			}

			public void onParseSuccess(
					GsonObjModel<List<GongGaoBean>> response, String result) {
				if ("10000".equals(response.code)) {
					mlist.addAll(response.resultCode);
					if (mlist.size() == 0) {
						CommonToast.makeText(mcontext, "暂无校园公告信息。");
					}
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
					index_num--;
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
				Intent intent = new Intent(mcontext, GongGaoXiangQing.class);
				// The position minus the header row picks the bean. Its id goes as "shid" and its
				// school id as "school_id".
				intent.putExtra("shid", mlist.get(position - 1).id);
				intent.putExtra("school_id", mlist.get(position - 1).school_id);
				startActivity(intent);
			}
		});
		// Refresh and paging reload the same list as onCreate: the token list, or the school's for a sid.
		lv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resets to page 1 with an empty list, so the reply replaces the rows.
				index_num = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				if ("".equals(shid)) initViewData(); else initViewData2();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// isrefresh stays true until the pull-down's reply, so a pull-up then only
				// shows the no-more-data toast.
				if (!isrefresh) {
					index_num++;
					if ("".equals(shid)) initViewData(); else initViewData2();
				} else {
					lv_content.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_content.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");
				}
			}
		});
	}

	// -------------------------------------------以下实现长按删除一条公告功能-----------------------

	private GongGaoBean selectedItem;

	/**
	 * Inflates the same menu for any long-pressed row. onContextItemSelected deletes for any item
	 * chosen from it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.context_menu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int index = menuInfo.position;
		// Subtract 1 for the header row. selectedItem is kept in a field so the delete reply can
		// remove that item, and a second long-press before the reply replaces it.
		selectedItem = mlist.get(index - 1);
		if (selectedItem != null) {
			del_gonggao(selectedItem.id);
		}
		// The deletion has already been started, whatever the base method returns.
		return super.onContextItemSelected(item);

	}

	@OnClick(R.id.top_back)
	public void mClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			AppManager.getInstance().killTopActivity();
			break;
		default:
			break;
		}

	}

	/**
	 * 删除一条不可见的公告信息
	 *
	 * @param id 公告的 id
	 */
	public void del_gonggao(final String id) {
		// Posts the token and the announcement id. Only a "10000" reply removes selectedItem from
		// the list; otherwise the list is left as it was and the message is shown.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", id);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/schoolinfo/delannouncementbbnotsee",
				params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mcontext, response.message);
					// Removes by object equality the bean picked at the long-press, then
					// invalidates the adapter so the rows redraw.
					mlist.remove(selectedItem);
					adapter.notifyDataSetInvalidated();
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
			}
		};
	}
}
