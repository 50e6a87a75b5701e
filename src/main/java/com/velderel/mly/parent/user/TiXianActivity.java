/*
 * Withdrawal form that shows the balance passed in the launching intent and lets the user pick one
 * of three payout channels from a bottom popup. It posts the request after local checks. The
 * chosen channel sets mode, which decides the fields showView reveals, the fields checkinfo
 * requires and the fields submit sends. checkinfo is the only caller of submit and disables the
 * submit button first. Both parse callbacks turn the button back on, and a response with code
 * 10000 also closes the screen.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * 提现
 * 
 */
public class TiXianActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private Context mContext;
	@ViewInject(R.id.tixian_money)
	private EditText tixian_money;
	@ViewInject(R.id.tixian_yue)
	private TextView tixian_yue;
	@ViewInject(R.id.tixian_type)
	private TextView tixian_type;
	@ViewInject(R.id.tixian_kahao)
	private EditText tixian_kahao;
	@ViewInject(R.id.bank)
	private LinearLayout bank;
	@ViewInject(R.id.tixian_name)
	private EditText tixian_name;
	// 弹出
	private PopupWindow pop;
	// 1 支付宝, 2 银行卡, 3 微信
	private int mode;
	@ViewInject(R.id.tixian_submit)
	private TextView submit;
	@ViewInject(R.id.tixian_person_name)
	private EditText tixian_person_name;
	/**
	 * Balance string from the launching intent's "money" extra. It is copied into tixian_yue,
	 * which is what checkinfo compares the amount against.
	 */
	private String mMoney;
	@ViewInject(R.id.tixian_kahao_name)
	private TextView tixian_kahao_name;
	@ViewInject(R.id.person_name)
	private LinearLayout person_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_me_tixian);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		mMoney = getIntent().getExtras().getString("money");
		tv_title.setText("提现");
		tixian_yue.setText(mMoney);
	}

	/**
	 * 
	 * 点击事件
	 */
	@OnClick({ R.id.tixian_type, R.id.tixian_submit, R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.tixian_type) {
			// 弹出
			showMode();
		}
		if (v.getId() == R.id.tixian_submit) {
			// 提交提现
			checkinfo();
		}
		if (v.getId() == R.id.top_back) {
			// 关闭页面
			AppManager.getInstance().killTopActivity();
		}

	}

	/**
	 * 
	 * 显示提现方式
	 */
	private void showMode() {
		// A fresh popup is built on every tap and kept in pop so each item listener can dismiss
		// it.
		pop = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_tixian, null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, focusable and outside-touchable are set together so that a tap
		// outside the popup closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		TextView pay_weixin = (TextView) view.findViewById(R.id.item_weixin);
		TextView pay_yinhangka = (TextView) view
				.findViewById(R.id.item_yinhangka);
		TextView pay_zhifubao = (TextView) view.findViewById(R.id.item_zhifubao);
		pay_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tixian_type.setText("微    信账户");
				mode = 3;
				showView();
				pop.dismiss();
			}
		});
		pay_yinhangka.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tixian_type.setText("银行卡账户");
				mode = 2;
				showView();
				pop.dismiss();
			}
		});
		pay_zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tixian_type.setText("支付宝账户");
				mode = 1;
				showView();
				pop.dismiss();
			}
		});
		// tixian_name only anchors the popup to this window; the popup itself is placed at the
		// bottom of the screen.
		pop.showAtLocation(tixian_name, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 根据不同条件显示不同的内容
	 */
	public void showView() {
		// Mode 1 shows the name row and hides the bank row, mode 2 shows both, and mode 3 hides
		// both. Any other value leaves the views as they are.
		if (1 == mode) {
			tixian_kahao_name.setText("输入账号：");
			bank.setVisibility(View.GONE);
			person_name.setVisibility(View.VISIBLE);
		}
		if (2 == mode) {
			tixian_kahao_name.setText("银行卡号：");
			bank.setVisibility(View.VISIBLE);
			person_name.setVisibility(View.VISIBLE);
		}
		if (3 == mode) {
			tixian_kahao_name.setText("微信账号：");
			bank.setVisibility(View.GONE);
			person_name.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 验证金额等信息
	 */

	private void checkinfo() {
		// Checks run in this order: empty amount, amount not a number, empty account, empty
		// balance, amount over balance, zero amount, then the fields each mode requires.
		if ("".equals(tixian_money.getText().toString().trim())) {
			CommonToast.makeText(mContext, "提现金额不能为空。");
		} else if (!tixian_money.getText().toString().trim().matches("\\d*\\.?\\d+|\\d+\\.")) {
			CommonToast.makeText(mContext, "提现金额格式不正确。");
		} else if ("".equals(tixian_kahao.getText().toString().trim())) {
			CommonToast.makeText(mContext, "提现卡号不能为空");
		} else if ("".equals(tixian_yue.getText().toString().trim())) {
			CommonToast.makeText(mContext, "账户余额为空。");
		} else if (Double.parseDouble(tixian_money.getText().toString().trim()) > Double
				.parseDouble(tixian_yue.getText().toString().trim())) {
			CommonToast.makeText(mContext, "提现金额不能大于账户余额。");
		} else if (Double.parseDouble(tixian_money.getText().toString().trim()) != 0) {
			if (mode == 1 && "".equals(tixian_person_name.getText().toString().trim())) {
				CommonToast.makeText(mContext, "姓名不能为空");
				
			} else {
				// Mode 1 reaches this point only when a name is present. Mode 2 needs both the
				// name and the bank and returns at the first one missing. Mode 3 needs neither.
				if (mode == 2) {
					if ("".equals(tixian_person_name.getText().toString()
							.trim())) {
						CommonToast.makeText(mContext, "姓名不能为空");
						return;
					}
					if ("".equals(tixian_name.getText().toString().trim())) {
						CommonToast.makeText(mContext, "所属银行不能为空");
						return;
					}
				}
				// The button is disabled before posting so a second tap cannot send a duplicate
				// request; the parse callbacks re-enable it.
				submit.setEnabled(false);
				submit();
			}
		} else {
			CommonToast.makeText(mContext, "体现金额不能为0");
		}
	}

	/**
	 * 
	 * 提交提现信息
	 */
	private void submit() {
		RequestParams re = new RequestParams();
		re.addBodyParameter("token", LoginInfo.getToken());
		re.addBodyParameter("jiner", tixian_money.getText().toString().trim());
		// type carries the mode as text, for example "2" for a bank card. The name and bank fields
		// are added only for the modes whose rows showView displays.
		re.addBodyParameter("type", mode + "");
		re.addBodyParameter("zhanghu", tixian_kahao.getText().toString().trim());
		if (mode == 1) {
			// 支付宝
			re.addBodyParameter("name", tixian_person_name.getText().toString()
					.trim());
		}
		if (mode == 2) {
			// 银行卡
			re.addBodyParameter("from", tixian_name.getText().toString().trim());
			re.addBodyParameter("name", tixian_person_name.getText().toString()
					.trim());
		}
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/seesystem/withdrawal", re, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
				submit.setEnabled(true);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// On success the screen is closed after the message. Other codes keep the form
					// open for another try.
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				submit.setEnabled(true);
			}
		};
	}
}
