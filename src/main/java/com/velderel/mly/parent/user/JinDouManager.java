/*
 * Converts a typed quantity into a payment amount and submits that conversion. On creation it
 * shows the count passed in the launching intent and requests the conversion rate, then wires the
 * listeners. The text watcher divides by the rate that response stores, so the payment preview
 * only updates once the rate has arrived. Submitting posts the trimmed quantity with the login
 * token, and the submit button stays disabled until one of the parse callbacks answers.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.text.DecimalFormat;

public class JinDouManager extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.chongzhi_jindou)
	private EditText chongzhi_jindou;
	@ViewInject(R.id.pay_money)
	private TextView pay_money;
	@ViewInject(R.id.jindou_jilu)
	private TextView jindou_jilu;
	@ViewInject(R.id.me_yijian_submit)
	private TextView me_yijian_submit;
	@ViewInject(R.id.tv_guize)
	private TextView tv_guize;
	/**
	 * Holds the rate string returned by initdata. It is null until a response with code 10000
	 * arrives, and it is parsed as a double again on every text change.
	 */
	private String rate;
	@ViewInject(R.id.tv_jindou_num)
	private TextView tv_jindou_num;
	private String jindou;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_me_jindou);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		// The launching Intent must carry extras with a "money" string, which is shown unchanged
		// as the current count.
		jindou = this.getIntent().getExtras().getString("money");
		tv_title.setText("红旗管理");
		tv_jindou_num.setText(jindou);
		// initdata runs before initlistener, but its answer comes back later through a callback,
		// so the watcher has to tolerate rate still being null.
		initdata();
		initlistener();
	}

	private void initlistener() {
		chongzhi_jindou.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Worked example: typing 3 with rate "7" gives m = 300; 300 / 7 ≈ 42.86 rounds to
				// 43, then 43 / 100 is displayed as "0.43".
				if (!("" + s).equals("") && rate != null && !"".equals(rate)) {
					// 按兑换比例计算应付金额，保留两位小数；不是数字时同空白一样不变
					DecimalFormat df1 = new DecimalFormat("0.00");
					try {
						double m = Math.round(Double.parseDouble("" + s)
								* 100);
						double r = Double.parseDouble(rate);
						pay_money.setText(df1.format((float) Math.round(m / r)
								/ 100) + "");
					} catch (NumberFormatException e) {
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		jindou_jilu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, JinDouJiLu.class);
				startActivity(intent);
			}
		});
		tv_guize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intet = new Intent(mcontext, HongQiGuiZeActivity.class);
				startActivity(intet);
			}
		});
	}

	private void initdata() {
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/lcashtransactions/currencyconversionjdgetrul",
				mcontext) {
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Only code 10000 stores the rate. Any other code leaves rate as it was and shows
				// the server message instead.
				if ("10000".equals(response.code)) {
					rate = response.resultCode;
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
			}
		};
	}

	@OnClick({ R.id.top_back, R.id.me_yijian_submit })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
		// The view carries a single id, so at most one of these two independent checks matches.
		if (v.getId() == R.id.me_yijian_submit) {
			// Only emptiness after trimming is checked here; the quantity is sent as typed, with
			// no numeric validation.
			if ("".equals(chongzhi_jindou.getText().toString().trim())) {
				CommonToast.makeText(mcontext, "红旗数量不可为空。");
			} else {
				// Disabling the button before the request blocks repeat submissions while it is
				// pending; both parse callbacks turn it back on.
				me_yijian_submit.setEnabled(false);
				submit();
			}
		}
	}

	private void submit() {
		RequestParams re = new RequestParams();
		re.addBodyParameter("token", LoginInfo.getToken());
		re.addBodyParameter("num", chongzhi_jindou.getText().toString().trim());
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/lcashtransactions/currencyconversionjd",
				re, mcontext) {
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
				me_yijian_submit.setEnabled(true);
			}

			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Both outcomes only show the server message. The screen stays open and the
				// displayed count is not refreshed.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mcontext, response.message);
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
				me_yijian_submit.setEnabled(true);
			}
		};
	}

}
