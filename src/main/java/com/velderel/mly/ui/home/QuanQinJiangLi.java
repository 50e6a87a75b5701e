/*
 * Shows one year's full-attendance grid and lets the user step between years. onCreate takes the
 * year from the current time text, labels it and requests that year's data. The previous and next
 * controls move year by one, relabel, and request again. Each successful reply is bound to the
 * GridView through a new adapter in setdata.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterQuanQinGridView;
import com.velderel.mly.calendar.DataBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.TimeUtils;
import com.velderel.mly.view.CommonToast;

import java.util.List;

/**
 * 全勤奖励
 * 
 */
public class QuanQinJiangLi extends Activity {

	private Context mContext;

	@ViewInject(R.id.top_back)
	private TextView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_up_month)
	private TextView tv_up_month;

	@ViewInject(R.id.tv_next_month)
	private TextView tv_next_month;

	@ViewInject(R.id.tv_year)
	private TextView tv_year;

	@ViewInject(R.id.kq_quanqin_gv)
	private GridView kq_quanqin_gv;

	private AdapterQuanQinGridView adapter;

	/**
	 * Year sent as "y". It has no bounds, so repeated taps keep counting down or up.
	 */
	private int year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_kq_quanqin);
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);

		// The first four characters of the getCurrentTime text must be digits; otherwise parseInt
		// throws.
		year = Integer.parseInt(TimeUtils.getCurrentTime().substring(0, 4));
		tv_year.setText(year + "年，全勤奖励月份：");

		// mContext must be set before initViewData, because the request and its toasts use it.
		mContext = this;
		initViewData();
		tv_title.setText("全勤奖励");
	}

	@OnClick({ R.id.top_back, R.id.tv_up_month, R.id.tv_next_month })
	public void mClick(View v) {

		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}

		if (v.getId() == R.id.tv_up_month) {
			// The label updates right after the request is made, but the grid keeps the previous
			// year's data until a reply succeeds. A failed reply leaves the label and the grid out
			// of step.
			year--;
			initViewData();
			tv_year.setText(year + "年，全勤奖励月份：");
		}
		if (v.getId() == R.id.tv_next_month) {
			year++;
			initViewData();
			tv_year.setText(year + "年，全勤奖励月份：");
		}
	}

	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("y", year + "");
		new HttpPost<GsonObjModel<List<DataBean>>>("/index.php/lsuperz/recson/signs_list", params, mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);

			}

			@Override
			public void onParseSuccess(GsonObjModel<List<DataBean>> response, String result) {
				// Only "10000" replaces the grid. Other codes just show the server message and
				// leave the old grid in place.
				if ("10000".equals(response.code)) {
					setdata(response.resultCode);

				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};

	}

	protected void setdata(List<DataBean> resultCode) {

		// A new adapter is built for each reply, so the grid shows exactly the list from that
		// response.
		adapter = new AdapterQuanQinGridView(mContext, resultCode);
		kq_quanqin_gv.setAdapter(adapter);
	}

}
