/*
 * Parent login screen. The fragment inflates its layout once, wires the submit and forgot-password
 * taps, validates the phone and password, and posts them with a stored push key to the login
 * endpoint. On a "10000" reply it stores the user in LoginInfo.userInfo, writes session fields to
 * the "LoginInfo" preferences, opens HomeActivity and asks AppManager to close the top activity.
 * The response callback uses mContext, mSharePreferences and the checkbox, so onCreateView must
 * have run first.
 */
package com.velderel.mly.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.login.entity.UserInfo;
import com.velderel.mly.ui.HomeActivity;

public class LoginFragmentParent extends Fragment implements
		View.OnClickListener { // 家长登陆界面
	private CheckBox mCB_rememberPwd;
	private Context mContext;
	private EditText mEt_pwd;
	private EditText mEt_userName;

	private UserInfo mInfo;

	private String mPhone;
	private String mPwd;
	private SharedPreferences mSharePreferences;
	private TextView mTv_forgetPwd;
	private TextView mTv_submit;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached in rootView and reused when the fragment's view is recreated.
		// mContext is set only on the first inflate.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fm_login_parent, null);
			mContext = rootView.getContext();
		} else {
			// A reused view may still be attached to its previous container. Adding a view that
			// already has a parent throws IllegalStateException, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// This is the same "LoginInfo" file the tourist login writes, so both screens share the
		// session keys.
		mSharePreferences = mContext.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// This runs on every onCreateView, so listeners are bound again even when the view is
		// reused.
		initView(rootView);
		return rootView;
	}

	private void initView(View view) { // 获取控件
		mTv_forgetPwd = (TextView) view.findViewById(R.id.tv_forgetpwd);
		mTv_forgetPwd.setOnClickListener(this);
		mTv_submit = (TextView) view.findViewById(R.id.submit);
		mTv_submit.setOnClickListener(this);
		mCB_rememberPwd = (CheckBox) view.findViewById(R.id.cb_rememberpwd);
		mEt_userName = (EditText) view.findViewById(R.id.edt_user_name);
		mEt_pwd = (EditText) view.findViewById(R.id.edt_pwd);
	}

	@Override
	public void onClick(View v) {
		// The fields are read only at tap time, and both values are trimmed, so input of only
		// spaces such as "   " becomes "".
		if (R.id.submit == v.getId()) {
			mPhone = mEt_userName.getText().toString().trim();
			mPwd = mEt_pwd.getText().toString().trim();

			// Checks run in a fixed order: empty, phone format, then password format. Only the
			// first failure shows a toast, and login() runs only when all three pass.
			if ("".equals(mPhone) || "".equals(mPwd)) {
				DlgUtil.showToastMessage(mContext, "用户名或密码不能为空");
			} else {
				if (!StringUtils.CheckIsPhone(mPhone)) {
					DlgUtil.showToastMessage(mContext, "手机号输入有误");
				} else if (!StringUtils.CheckIsPwd(mPwd)) {
					DlgUtil.showToastMessage(mContext, "密码格式不正确");
				} else {
					login();
				}
			}
		} else if(R.id.tv_forgetpwd == v.getId()) {	//忘记密码界面
			// Opens the reset screen with no extras; nothing typed here is passed along.
			Intent in = new Intent(getActivity() , ReSetPsdActivity.class);
			startActivity(in);
		}
	}

	/**
	 * Posts mobile, passwd and push_key. Nothing here calls a send method; the request is started
	 * by creating the anonymous HttpPost.
	 */
	private void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhone);
		params.addBodyParameter("passwd", mPwd);
		// Sends the value saved under "cid", or "" when none is stored yet.
		params.addBodyParameter("push_key",
				mSharePreferences.getString("cid", ""));
		new HttpPost<GsonObjModel<UserInfo>>("/index.php/lsuperz/userinfo/login", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response,
					String result) {
				// "10000" continues to the home screen and "20000" shows the server message. Any
				// other code returns with no feedback.
				if ("10000".equals(response.code)) {
					LoginInfo.userInfo = response.resultCode;
					// Must come after LoginInfo.userInfo is assigned, because isRememberPwd reads
					// the token and the other user fields from it.
					isRememberPwd(mCB_rememberPwd.isChecked());
					HomeMain();
					AppManager.getInstance().killTopActivity();
				} else if ("20000".equals(response.code)) {
					DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
				}

			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// The error path receives a String-typed model, so it shows only the message and
				// never touches user data.
				DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
			}
		};
	}

	/**
	 * Uses the hosting activity as the Intent context.
	 */
	public void HomeMain() { // 主界面
		Intent in = new Intent(getActivity(), HomeActivity.class);
		startActivity(in);
	}

	/**
	 * Writes the session: isLogin becomes true and the phone is saved. The checkbox only sets
	 * IsRememberPsd. In both branches no password text is kept, because checked removes the key
	 * and unchecked stores "".
	 */
	protected void isRememberPwd(boolean isChecked) {
		SharedPreferences.Editor editor = mSharePreferences.edit();
		editor.putBoolean("isLogin", true);
		editor.putString("phone", mPhone);
		if (isChecked) {
			editor.putBoolean("IsRememberPsd", true);
			editor.remove("password"); // 密码不存本机，再次进入凭 token
		} else {
			editor.putBoolean("IsRememberPsd", false);
			editor.putString("password", "");
		}
		// These five values come from the login reply. If LoginInfo.userInfo were null, reading
		// its fields would throw NullPointerException, so this must follow the success branch.
		editor.putString("token", LoginInfo.userInfo.token);
		editor.putString("child_id", LoginInfo.userInfo.child_id);
		editor.putString("mobile", LoginInfo.userInfo.mobile);
		editor.putString("nickname", LoginInfo.userInfo.nickname);
		editor.putString("school_id", LoginInfo.userInfo.school_id);
		// commit writes synchronously, so the keys are saved before HomeMain starts the next
		// screen.
		editor.commit();
	}



}
