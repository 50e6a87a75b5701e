/*
 * Attendance menu. Two rows open the leave and perfect-attendance screens. The record row fetches
 * this month's sign-in list and hands it to the calendar screen. That row is disabled while its
 * request is in flight and turned back on in both the success and the error callbacks, so one tap
 * leaves at most one request pending. Only code "10000" opens the calendar; other codes and parse
 * errors just show the server message.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.calendar.DataBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.TimeUtils;
import com.velderel.mly.view.CommonToast;

import java.io.Serializable;
import java.util.List;

/**
 * @note 进入考勤
 */
public class KaoQinActivity extends Activity {
	private Context mcontext;
	@ViewInject(R.id.tv_quanqin)
	private TextView tv_quanqin;
	@ViewInject(R.id.tv_kaoqin)
	private TextView tv_kaoqin;
	@ViewInject(R.id.top_back)
	private TextView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_qingjia)
	private TextView tv_qingjia;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_kaoqin);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("考勤记录");
	}
	@OnClick(value = {R.id.top_back,R.id.tv_qingjia,R.id.tv_kaoqin,R.id.tv_quanqin})
	private void viewClick(View v){
		if(v.getId() == R.id.top_back){
			AppManager.getInstance().killTopActivity();
		}
		if(v.getId() == R.id.tv_qingjia){
			Intent intent = new Intent(mcontext, QingJia.class);
			startActivity(intent);
		}
		if(v.getId() == R.id.tv_kaoqin){
			// Disabled before the request so repeated taps cannot start a second one;
			// getJiLuData's callbacks turn it back on.
			tv_kaoqin.setEnabled(false);
			getJiLuData();
		}
		if(v.getId() == R.id.tv_quanqin){
			Intent intent = new Intent(mcontext, QuanQinJiangLi.class);
			startActivity(intent);
		}
	}
	private void getJiLuData() {
		String time = TimeUtils.getCurrentTime();
		// An empty time string is sent as it is. Otherwise only the first seven characters are
		// kept, which the note marks as the year and month.
		if(!"".equals(time)){
			time = time.substring(0, 7);				//获取当前的年月
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// The server reads the month to query from "ym".
		params.addBodyParameter("ym", time);

		new HttpPost<GsonObjModel<List<DataBean>>>("/index.php/lsuperz/recson/signs", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,String result) {
				CommonToast.makeText(mcontext, response.message);
				tv_kaoqin.setEnabled(true);
			}
			@Override
			public void onParseSuccess(GsonObjModel<List<DataBean>> response,String result) {
				if("10000".equals(response.code)){
					List<DataBean> bean = response.resultCode;
					Intent in = new Intent(mcontext,CalendarHomeActivity.class);
					Bundle bundle = new Bundle();
					// The list travels in a Bundle, so its runtime class must be Serializable for
					// this cast to succeed.
					bundle.putSerializable("kaoqin_data", (Serializable) bean);
					in.putExtras(bundle);
					startActivity(in);
				}else{
					CommonToast.makeText(mcontext, response.message);
				}
				// Runs after either branch, so a non-success code also re-enables the record row.
				tv_kaoqin.setEnabled(true);
			}
		};

	}
}
