/*
 * Shows a meal plan list for one weekday picked from five tabs. onCreate seeds the shared week
 * field from TimeUtils, highlights the matching tab and requests that day's list. Each tab click
 * rewrites week, requests again and re-highlights. Every successful reply replaces mlist and binds
 * a fresh adapter to the ListView, so the list shown is whichever successful reply was parsed
 * last.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterShiPuListView;
import com.velderel.mly.entity.ShiPuBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.TimeUtils;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 配餐食谱信息
 * 
 */
public class PeiCanShiPu extends Activity implements View.OnClickListener {

	private Context mContext;

	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_week1)
	private TextView tv_week1;

	@ViewInject(R.id.tv_week2)
	private TextView tv_week2;

	@ViewInject(R.id.tv_week3)
	private TextView tv_week3;

	@ViewInject(R.id.tv_week4)
	private TextView tv_week4;

	@ViewInject(R.id.tv_week5)
	private TextView tv_week5;

	private List<ShiPuBean> mlist;

	private AdapterShiPuListView adapter;

	@ViewInject(R.id.shipu_list)
	private ListView mlistview;

	/**
	 * Weekday code in the range 2–6 used by the tabs, where 2 is tab 1. The request sends this
	 * value minus one as "day".
	 */
	private int week;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_sq_shipu);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		ViewUtils.inject(this);

		// If this value falls outside 2–6, no tab is highlighted, but the request still goes out
		// with week - 1.
		week = TimeUtils.getCurrentWeek();

		initListener();
		initWeek(week);
		tv_title.setText("食谱");

		initViewData();
	}

	private void initListener() {
		tv_week1.setOnClickListener(this);
		tv_week2.setOnClickListener(this);
		tv_week3.setOnClickListener(this);
		tv_week4.setOnClickListener(this);
		tv_week5.setOnClickListener(this);
	}

	/**
	 * Resets all five tabs first so at most one stays highlighted. A weekDay of 2 marks tab 1, up
	 * to 6 marking tab 5.
	 */
	private void initWeek(int weekDay) {
		tv_week1.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week2.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week3.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week4.setBackgroundResource(R.drawable.ic_select_nor);
		tv_week5.setBackgroundResource(R.drawable.ic_select_nor);
		if (weekDay == 2) {
			tv_week1.setBackgroundResource(R.drawable.ic_select_bg);
		}
		if (weekDay == 3) {
			tv_week2.setBackgroundResource(R.drawable.ic_select_bg);
		}
		if (weekDay == 4) {
			tv_week3.setBackgroundResource(R.drawable.ic_select_bg);
		}
		if (weekDay == 5) {
			tv_week4.setBackgroundResource(R.drawable.ic_select_bg);
		}
		if (weekDay == 6) {
			tv_week5.setBackgroundResource(R.drawable.ic_select_bg);
		}
	}

	/**
	 * Binds an empty list to the ListView through a new adapter.
	 */
	private void setData() {
		mlist = new ArrayList<ShiPuBean>();

		adapter = new AdapterShiPuListView(mContext, mlist);
		mlistview.setAdapter(adapter);
	}

	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// Example: week 2 (tab 1) is sent as day "1", and week 6 (tab 5) as "5".
		params.addBodyParameter("day", week - 1 + "");
		new HttpPost<GsonObjModel<List<ShiPuBean>>>("/index.php/lsuperz/recson/foods", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<List<ShiPuBean>> response, String result) {
				super.onParseSuccess(response, result);
				// Only code "10000" counts as success. Any other code shows the failure text
				// followed by the server message.
				if ("10000".equals(response.code)) {
					mlist = response.resultCode;
					// A new adapter is built for each reply instead of updating the old one, so
					// the previous list object is simply dropped.
					adapter = new AdapterShiPuListView(mContext, mlist);
					mlistview.setAdapter(adapter);
				} else {
					CommonToast.makeText(mContext, "数据获取失败" + response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, "数据获取失败" + response.message);
			}
		};

	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		// The back arrow reaches this method through the xUtils OnClick annotation rather than
		// through onClick, and closing is handed to AppManager.
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the five tabs are registered with this listener in initListener, so exactly one
		// branch matches per click.
		if (v.getId() == R.id.tv_week1) {
			week = 2;
			initViewData();
		}
		if (v.getId() == R.id.tv_week2) {
			week = 3;
			initViewData();
		}
		if (v.getId() == R.id.tv_week3) {
			week = 4;
			initViewData();
		}
		if (v.getId() == R.id.tv_week4) {
			week = 5;
			initViewData();
		}
		if (v.getId() == R.id.tv_week5) {
			week = 6;

			initViewData();
		}
		// This runs after the request is issued. The tab highlight changes straight away, while
		// the list changes only when the reply is parsed.
		initWeek(week);
	}
}
