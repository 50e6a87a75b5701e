/*
 * Lets the user apply for one extra course, which arrives as the serializable "plus" extra.
 * onCreate reads it and fills the type and price labels. Tapping submit opens a confirm dialog,
 * and only its confirm button posts the course id together with the login token. A response code
 * of "10000" shows the server message and closes the screen. Any other code, or a parse error,
 * only shows the message and leaves the screen open so the user can try again.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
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
import com.velderel.mly.entity.KeBiaoBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

/**
 * @note     申请加课
 * 
 */
public class JiaKe extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@ViewInject(R.id.tv_pay_type)
	private TextView pay_type;
	@ViewInject(R.id.tv_pay_money)
	private TextView pay_money;
	private CommonDialog dial;
	private Context mContext;
	/**
	 * Course read from the "plus" extra: name and bean are shown on screen, and id is sent on
	 * submit.
	 */
	private KeBiaoBean.mplus plus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_keye_goumai);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		// There is no null check here, so the screen must be started with a "plus" extra of this
		// type.
		plus = (KeBiaoBean.mplus) getIntent().getExtras().getSerializable("plus");
		mContext = this;
		initViewData();
		tv_title.setText("申请加课");
	}

	@OnClick(value = {R.id.top_back,R.id.tv_submit})
	public void mClick(View view) {
		
		if(view.getId() == R.id.tv_submit){
			// Confirm runs submit() and then dismisses the dialog; the second listener is null.
			// The prompt uses plus.bean as the number of 红旗 to be paid.
			dial = new CommonDialog(mContext, 2, "确认", "取消",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
					dial.dismiss();
				}
			}, null, "提示", "确定支付"+plus.bean+"红旗，购买课程？");
			dial.show();
		}
		if(view.getId() == R.id.top_back){
			AppManager.getInstance().killTopActivity();
		}
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", plus.id);

		// The anonymous HttpPost subclass is created but not stored; its callbacks use mContext
		// for their toasts.
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/classinfo/appyclass", params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
			}
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Both branches show the server message; only code "10000" also closes this screen
				// through AppManager.
				if("10000".equals(response.code)){
					CommonToast.makeText(mContext, response.message);
					AppManager.getInstance().killTopActivity();
				}else{
					CommonToast.makeText(mContext, response.message);
				}
			}
		};
	}

	private void initViewData() {
		pay_type.setText(plus.name);
		pay_money.setText(plus.bean);
	}
}
