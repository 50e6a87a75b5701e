/*
 * Tourist sign-up screen using xUtils view and click injection. Tapping the code button validates
 * the phone, builds a tourist token from the current time, starts a countdown on that button and
 * posts to setcaptcha. Submit posts the phone and the typed captcha to adduser. A "10000" reply
 * sets LoginInfo.userInfo, opens HomeActivity, saves the session to the "LoginInfo" preferences
 * and closes the top activity. The tourist field is computed right before getcode reads it, so
 * those two steps must stay in that order.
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
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.MD5;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.login.entity.UserInfo;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.utils.TimeUtils;
import com.velderel.mly.view.CommonToast;

public class LoginFragmentTourist extends Fragment { // 游客登陆页面
	private String code;
	private Context mContext;
	@ViewInject(R.id.edt_pwd)
	private EditText mEt_pwd;

	@ViewInject(R.id.edt_user_name)
	private EditText mEt_userName;

	private UserInfo mInfo;
	private SharedPreferences mSharePreferences;
	@ViewInject(R.id.submit)
	private TextView mTv_submit;
	private View rootView;

	/**
	 * Null until the first code request, then overwritten on each tap of the code button.
	 */
	private String tourist;

	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same caching as the parent screen: inflate once, store mContext, and detach the cached
		// view from any old parent before returning it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fm_login_tourist, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Binds the @ViewInject fields and the @OnClick handler to rootView on each call. Without
		// it those fields stay null and mClick is never wired.
		ViewUtils.inject(this, rootView);
		mSharePreferences = getActivity().getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		return rootView;
	}

	/**
	 * One handler serves both annotated ids. The two ifs are independent, but a view has only one
	 * id, so at most one branch runs.
	 */
	@OnClick({ R.id.tv_get_code, R.id.submit })
	public void mClick(View view) {
		if (view.getId() == R.id.tv_get_code) {
			// The empty check comes before the format check. Either failure returns before any
			// countdown or request starts.
			if ("".equals(mEt_userName.getText().toString().trim())) {
				CommonToast.makeText(getActivity(), "手机号不能为空");
				return;
			} else if (!StringUtils.CheckIsPhone(mEt_userName.getText()
					.toString().trim())) {
				CommonToast.makeText(getActivity(), "手机号格式不对");
				return;
			}
			// Takes the first ten characters of TimeUtils.getCurrentTime(). substring throws
			// StringIndexOutOfBoundsException if that string is shorter than ten.
			tourist = MD5.MD5(TimeUtils.getCurrentTime().substring(0, 10));
			// Given a 60000 ms total and a 1000 ms step, which is 60 steps of one second, tied to
			// tv_get_code. A new instance is made on every tap.
			TimeCountUtil timeCount = new TimeCountUtil(getActivity(), 60000, 1000,
					tv_get_code);
			timeCount.start();
			getcode(mEt_userName.getText().toString().trim());
		}

		// Submit calls login() without any local checks on the fields.
		if (view.getId() == R.id.submit) {
			login();
		}
	}

	/**
	 * Sends the phone and the tourist token; tourist must already be set by mClick.
	 */
	private void getcode(String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("tourist", tourist);

		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/userinfo/setcaptcha", params,
				getActivity()) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(getActivity(), response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// Both branches show the server message. Only "10000" stores resultCode into code.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(getActivity(), response.message);
					code = response.resultCode;
				} else {
					CommonToast.makeText(getActivity(), response.message);
				}
			}
		};
	}

	/**
	 * Sends the trimmed phone and the password field's text as the captcha.
	 */
	private void login() { // 游客的注册
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mEt_userName.getText().toString()
				.trim());
		params.addBodyParameter("captcha", mEt_pwd.getText().toString().trim());

		new HttpPost<GsonObjModel<UserInfo>>(
				"/index.php/lsuperz/userinfo/adduser", params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);

			}

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response,
					String result) {
				// The user is assigned first because isRememberPwd reads it. "20000" shows the
				// error, and any other code does nothing.
				if ("10000".equals(response.code)) {
					LoginInfo.userInfo = response.resultCode;
					Intent in = new Intent(getActivity(), HomeActivity.class);
					startActivity(in);
					// Runs after startActivity has been requested but before killTopActivity.
					isRememberPwd();
					AppManager.getInstance().killTopActivity();
				} else if ("20000".equals(response.code)) {
					DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
				}
			}
		};

	}

	/**
	 * Unlike the parent version, this writes no phone, password or IsRememberPsd keys. It writes
	 * only isLogin and the five user fields.
	 */
	protected void isRememberPwd() {
		SharedPreferences.Editor editor = mSharePreferences.edit();
		editor.putBoolean("isLogin", true);
		editor.putString("token", LoginInfo.userInfo.token);
		editor.putString("child_id", LoginInfo.userInfo.child_id);
		editor.putString("mobile", LoginInfo.userInfo.mobile);
		editor.putString("nickname", LoginInfo.userInfo.nickname);
		editor.putString("school_id", LoginInfo.userInfo.school_id);
		// commit writes synchronously, so the keys are saved before killTopActivity runs.
		editor.commit();
	}
}
