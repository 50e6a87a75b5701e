/*
 * Lets a parent file a leave request for a child. onCreate fetches the child's record and fills
 * the name field. The two time fields get their values from wheel-picker dialogs, and each dialog
 * writes its field when Save is pressed. Submit first disables itself, then checkinfo validates
 * the four fields and the time order, and submit posts the leave. Every path that does not close
 * the screen turns the button back on. The wheelMain field is shared by both pickers and is
 * replaced each time one opens.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.BaoBeiBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.mtime.wheelview.ScreenInfo;
import com.velderel.mly.mtime.wheelview.WheelMain;
import com.velderel.mly.utils.TimeUtils;
import com.velderel.mly.view.CommonToast;
import com.velderel.mly.view.MyAlertDialog;

import java.util.Calendar;

/**
 * 宝贝请假信息
 * 
 */
public class QingJia extends Activity {

	private Context mContext;

	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.ed_qj_name)
	private EditText name;

	@ViewInject(R.id.ed_qj_time1)
	private TextView time_leave;

	@ViewInject(R.id.ed_qj_time2)
	private TextView time_arrive;

	@ViewInject(R.id.ed_qj_msg)
	private EditText reason;

	@ViewInject(R.id.ed_qj_submit)
	private TextView submit;

	/**
	 * Holds the picker that was opened last. The Save callbacks read it when pressed, so they get
	 * the wheel state of the most recently built dialog.
	 */
	private WheelMain wheelMain;

	private Intent in;

	/**
	 * Child record from the last successful info request; only realname is read from it.
	 */
	private BaoBeiBean baobeiinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_kq_qingjia);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		// Must follow setContentView so the ViewInject fields resolve to views in fm_kq_qingjia
		// before tv_title is used.
		ViewUtils.inject(this);
		tv_title.setText("请假");

		initViewData();
	}

	@OnClick({ R.id.top_back, R.id.ed_qj_submit, R.id.ed_qj_time1, R.id.ed_qj_time2 })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
		if (v.getId() == R.id.ed_qj_submit) {
			// Disabled before validation so repeated taps cannot post twice. checkinfo or the
			// request callbacks turn it back on.
			submit.setEnabled(false);
			checkinfo();
		}
		if (v.getId() == R.id.ed_qj_time1) {
			// Disabling the field stops a second picker from opening on top of this one. Both
			// dialog buttons re-enable it.
			time_leave.setEnabled(false);
			// 时间
			View timepickerview1 = LayoutInflater.from(mContext).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview1, true);
			wheelMain.screenheight = screenInfo1.getHeight();
			Calendar calendar1 = Calendar.getInstance();

			int year1 = calendar1.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January is passed as 0. The picker starts at
			// today's date.
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year1, month1, day1);
			MyAlertDialog dialog = new MyAlertDialog(mContext).builder().setTitle("选择到校时间").setView(timepickerview1)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							time_leave.setEnabled(true);

						}
					});
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					time_leave.setEnabled(true);

					// getTime reads the wheels at the moment Save is pressed. That text is later
					// both validated and posted as starttime.
					time_leave.setText(wheelMain.getTime());
				}
			});
			dialog.show();
		}

		if (v.getId() == R.id.ed_qj_time2) {
			time_arrive.setEnabled(false);
			// 时间
			View timepickerview1 = LayoutInflater.from(mContext).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo1 = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview1, true);
			wheelMain.screenheight = screenInfo1.getHeight();
			Calendar calendar1 = Calendar.getInstance();

			int year1 = calendar1.get(Calendar.YEAR);
			int month1 = calendar1.get(Calendar.MONTH);
			int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year1, month1, day1);
			MyAlertDialog dialog = new MyAlertDialog(mContext).builder().setTitle("选择离校时间").setView(timepickerview1)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							time_arrive.setEnabled(true);
						}
					});
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					time_arrive.setEnabled(true);

					// Same as the first picker, but it fills the end field, which is later posted
					// as endtime.
					time_arrive.setText(wheelMain.getTime());
				}
			});
			dialog.show();
		}
	}

	private void checkinfo() {
		// Checks run in field order and stop at the first empty field, showing its message and
		// re-enabling submit. Input made only of whitespace counts as empty because of trim.
		if ("".equals(name.getText().toString().trim())) {
			CommonToast.makeText(mContext, "宝贝姓名不能为空。");
			submit.setEnabled(true);
		} else if ("".equals(time_leave.getText().toString().trim())) {
			CommonToast.makeText(mContext, "请假时间不能为空。");
			submit.setEnabled(true);
		} else if ("".equals(time_arrive.getText().toString().trim())) {
			CommonToast.makeText(mContext, "到校时间不能为空。");
			submit.setEnabled(true);
		} else if ("".equals(reason.getText().toString().trim())) {
			CommonToast.makeText(mContext, "请假理由不能为空。");
			submit.setEnabled(true);
		} else {

			// getStrTime turns each picked time into a numeric string. parseInt needs a decimal
			// string that fits in an int, otherwise it throws NumberFormatException.
			String s_time = TimeUtils.getStrTime(time_leave.getText().toString().trim());
			String e_time = TimeUtils.getStrTime(time_arrive.getText().toString().trim());
			int s = Integer.parseInt(s_time);
			int e = Integer.parseInt(e_time);
			// The comparison is strict, so equal start and end times are rejected just like an end
			// before the start.
			if (e > s) {
				submit();
			} else {
				CommonToast.makeText(mContext, "到校时间不能在离校之前。");
				submit.setEnabled(true);
			}

		}
	}

	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());

		new HttpPost<GsonObjModel<BaoBeiBean>>("/index.php/lsuperz/childinfo/catbabybaby", params, mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);

			}

			@Override
			public void onParseSuccess(GsonObjModel<BaoBeiBean> response, String result) {
				super.onParseSuccess(response, result);
				// On code "10000" the name field is prefilled from the child's realname. On any
				// other code only the server message is shown and the field keeps whatever was
				// typed.
				if ("10000".equals(response.code)) {
					baobeiinfo = response.resultCode;
					name.setText(baobeiinfo.realname);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};

	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// The same trimmed texts that checkinfo validated are sent, so what was checked matches
		// what is posted.
		params.addBodyParameter("starttime", time_leave.getText().toString().trim());
		params.addBodyParameter("endtime", time_arrive.getText().toString().trim());
		params.addBodyParameter("content", reason.getText().toString().trim());
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/childinfo/leaveup", params, mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				submit.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				submit.setEnabled(true);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// On success the screen is closed through AppManager. The setEnabled call
					// below still runs afterward.
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				submit.setEnabled(true);
			}
		};

	}
}
