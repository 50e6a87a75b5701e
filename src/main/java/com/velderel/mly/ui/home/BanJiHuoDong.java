/*
 * Lists class activities page by page in a pull-to-refresh list that can be pulled both ways.
 * mIndex holds the page number sent with each request, at 10 rows per page. A pull-down resets to
 * page 1 and empties the list, a pull-up asks for the next page, and a failed or rejected reply
 * steps mIndex back. isrefresh is set during a pull-down reload, so pull-ups in that window only
 * end the spinner. A long press opens a context menu whose choice deletes that row's activity on
 * the server, and the row is removed from mlist when the reply code is "10000".
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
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
import com.velderel.mly.adapter.AdapterInCHuodongListView;
import com.velderel.mly.entity.HuoDongBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class BanJiHuoDong extends Activity {
	private Context mcontext;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_huodong)
	private PullToRefreshListView lv_huodong;
	/**
	 * The adapter is built over this same list, so rows are added and removed here in place and
	 * then the adapter is notified.
	 */
	private List<HuoDongBean> mlist = new ArrayList<HuoDongBean>();
	/**
	 * The page number is 1-based; getData sends it as "pageindex".
	 */
	private int mIndex;
	private boolean isrefresh = false;
	private AdapterInCHuodongListView adapter;
	private HuoDongBean selectedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_huodong_inclass);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("班级活动");
		mIndex=1;
		mlist.clear();
		// BOTH enables the pull-down and pull-up callbacks set in initlistener.
		lv_huodong.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter must exist before getData, because the reply calls notifyDataSetChanged on
		// it.
		initViewData();
		getData();
		initlistener();
	}

	@OnClick({R.id.top_back })
	public void mClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			AppManager.getInstance().killTopActivity();
			break;
		}
	}

	private void initlistener() {
		lv_huodong.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared before the reload so page 1 is not appended to old rows.
				// isrefresh holds pull-ups back until the reply arrives.
				mIndex = 1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				getData();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isrefresh) {
					mIndex++;
					getData();
				} else {
					// While a pull-down reload is pending, a pull-up leaves mIndex unchanged and
					// requests nothing; the spinner is closed one second later and a notice is
					// shown.
					lv_huodong.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_huodong.onRefreshComplete();
						}
					}, 1000L);
					CommonToast.makeText(mcontext,
							"已经没有可以加载的更多数据了！");
				}
			}
		});
		lv_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Row taps only show a toast; the only row action is delete, through the context
				// menu.
				CommonToast.makeText(mcontext, "哦哦");
			}
		});

	}

	private void initViewData() {
		adapter = new AdapterInCHuodongListView(mcontext, mlist);
		lv_huodong.setAdapter(adapter);
		// The menu is registered on the inner ListView, whose positions count the header row,
		// hence the offset in onContextItemSelected.
		registerForContextMenu(lv_huodong.getRefreshableView());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
         super.onCreateContextMenu(menu, v, menuInfo);  
         getMenuInflater().inflate(R.menu.context_menu, menu);  
        } 
	
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // For example, the first data row reports position 1, which maps to mlist index 0.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// 列表带有头部，位置需减一
		selectedItem = mlist.get(position-1);
		if (selectedItem != null) {
			// selectedItem is kept in a field because the delete reply removes that same object
			// from mlist.
			del_huodong(selectedItem.id);
		}
        return super.onContextItemSelected(item);
   }
	
	private void del_huodong(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", id);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/schoolinfo/delannouncementbbnotsee", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(
					GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mcontext, response.message);
					// The row is removed from the local list only after the server confirms with
					// "10000"; on any other code the list is left as is.
					mlist.remove(selectedItem);
					adapter.notifyDataSetInvalidated();
				}else {
					CommonToast.makeText(mcontext,response.message);
				}
				
			}
		};
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",LoginInfo.getToken());
		params.addBodyParameter("pagesize", "10");
		// For example, with mIndex at 3 the request asks for the third page of 10 rows.
		params.addBodyParameter("pageindex", String.valueOf(mIndex));
		new HttpPost<GsonObjModel<List<HuoDongBean>>>(
				"/index.php/lsuperz/recson/activity", params,
				mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
				// The page that failed is rolled back, so the next pull-up asks for it again: a
				// pull-up from 2 to 3 that fails returns mIndex to 2, and the next one requests 3.
				mIndex--;
				isrefresh = false;
				lv_huodong.onRefreshComplete();
			}

			@Override
			public void onParseSuccess(
					GsonObjModel<List<HuoDongBean>> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
						// New rows are appended, so pages build up until a pull-down clears the
						// list.
						mlist.addAll(response.resultCode);
						adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
					mIndex--;
				}
				// Both outcomes clear isrefresh and close the spinner, so pull-ups load pages
				// again after any reply.
				isrefresh = false;
				lv_huodong.onRefreshComplete();
			}
		};
	}

}
