/*
 * Provides a password-change screen. The submit button first validates the three password fields
 * locally, then posts the token with the trimmed old and new passwords to the server. Any parsed
 * reply is shown as a toast and closes the screen, whatever its code. A parse error shows its
 * message and leaves the screen open for another try.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public class ChangePsdActivity extends Activity{
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.edt_pwd)
	private EditText edt_pwd;
	@ViewInject(R.id.edt_new_psd)
	private EditText edt_new_psd;
	@ViewInject(R.id.edt_new_psd2)
	private EditText edt_new_psd2;
	@ViewInject(R.id.submit)
	private TextView submit;
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	
	private View rootview;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_change_psd);
		AppManager.getInstance().addActivity(this);

		ViewUtils.inject(this);
		mContext = this; 
		tv_title.setText("修改密码");
	}

	@OnClick({R.id.top_back,R.id.submit})
	public void viewClick(View view){
		if (view.getId()==R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}else if (view.getId()==R.id.submit) {
			submit();
		}
	}

	/**
	 * 修改密码
	 */
	private void submit() {
		// When checkinfo fails it has already shown a toast for the first problem it found, and
		// this branch then shows a second, general one.
		if (checkinfo()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			// Values are trimmed before sending, the same way checkinfo compares them, so "abc "
			// is sent as "abc".
			params.addBodyParameter("oldpwd", edt_pwd.getText().toString().trim());
			params.addBodyParameter("newpwd", edt_new_psd.getText().toString().trim());
			new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/userinfo/passwdedit", params, mContext) {

				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if ("10000".equals(response.code)) {
						CommonToast.makeText(mContext, response.message);
					}else {
						CommonToast.makeText(mContext, response.message);
					}
					// Closes the screen after any parsed reply, including one whose code is not
					// "10000".
					AppManager.getInstance().killTopActivity();
				}
				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					CommonToast.makeText(mContext, response.message);
				}
			};
		}else {
			CommonToast.makeText(mContext, "请先输入完整信息");
		}

	}
	/**
	 * Checks in a fixed order: new password, confirmation, old password, then whether the two new
	 * entries match. It stops at the first failure with that failure's own toast and returns true
	 * only when all four pass. Example: new "12345 " and confirm "12345" pass, since both are
	 * compared after trimming.
	 */
	private boolean checkinfo() {
		boolean isComplete = false;
		if ("".equals(edt_new_psd.getText().toString().trim())) {
			CommonToast.makeText(mContext, "新密码不能为空。");
		}else if ("".equals(edt_new_psd2.getText().toString().trim())) {
			CommonToast.makeText(mContext, "确认密码不能为空。");
		}else if ("".equals(edt_pwd.getText().toString().trim())) {
			CommonToast.makeText(mContext, "原始密码不能为空不。");
		}else if (!edt_new_psd.getText().toString().trim().equals(edt_new_psd2.getText().toString().trim())) {
			CommonToast.makeText(mContext, "两次密码不一致");
		}else {
			isComplete = true;
		}
		return isComplete;
	}
}
