/*
 * Shows the cash balance and jindou count from a wallet request, and opens the withdraw or
 * exchange screens with those values. onResume reruns initdata each time the screen appears, so
 * the values refresh after returning from those screens. The account field stays null until a
 * reply with code "10000" and a result arrives, and until then both action buttons only show a
 * wait message. The back button closes the screen through AppManager, which this activity joins in
 * onCreate.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.velderel.mly.entity.AccountBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

/**
 * 我的余额：现金余额和红旗数，可去提现或兑换红旗
 */
public class YuEManager extends Activity {
	/**
	 * These fields are filled by ViewUtils.inject in onCreate from the annotation ids, and they
	 * are null before that call.
	 */
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_xianjin_num)
	private TextView tv_xianjin_num;
	@ViewInject(R.id.tv_jindou_num)
	private TextView tv_jindou_num;
	@ViewInject(R.id.tv_tixian)
	private TextView tv_tixian;
	@ViewInject(R.id.duihuan_jindou)
	private TextView duihuan_jindou;

	private Context mContext;
	/**
	 * The last successful wallet reply. null means no balance has loaded yet.
	 */
	private AccountBean account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_me_account);
		// Injection has to come after setContentView, because the views are looked up in that
		// layout.
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		tv_title.setText("我的余额");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 提现、兑换回来后余额已变，每次回到本页都重新查
		initdata();
	}

	@OnClick({ R.id.top_back, R.id.tv_tixian, R.id.duihuan_jindou })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		} else if (account == null) {
			CommonToast.makeText(mContext, "正在获取余额，请稍候");
		} else if (v.getId() == R.id.tv_tixian) {
			Intent in = new Intent(mContext, TiXianActivity.class);
			// The balance string is passed as it is. The exchange screen below receives jindounum
			// under the same "money" key.
			in.putExtra("money", account.money);
			startActivity(in);
		} else if (v.getId() == R.id.duihuan_jindou) {
			Intent in = new Intent(mContext, JinDouManager.class);
			in.putExtra("money", account.jindounum);
			startActivity(in);
		}
	}

	private void initdata() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// Posts the token to the wallet path. The HttpPost subclass reports back through
		// onParseError or onParseSuccess.
		new HttpPost<GsonObjModel<AccountBean>>("/index.php/lsuperz/seesystem/realtimewallet", params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<AccountBean> response, String result) {
				// Both the "10000" code and a non-null result are needed before the account and
				// labels update. Any other reply only shows the server message.
				if ("10000".equals(response.code) && response.resultCode != null) {
					account = response.resultCode;
					tv_xianjin_num.setText(account.money);
					tv_jindou_num.setText(account.jindounum);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};
	}
}
