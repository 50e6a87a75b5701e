/*
 * Feedback form that posts the trimmed message to one of two endpoints, chosen by the logged-in
 * user's child_id. A child_id of "0" uses submit2, which sends the text as "contents"; any other
 * value uses submit, which sends it as "content". Both keep the submit button disabled while the
 * request runs and re-enable it in each parse callback. A parsed response closes the screen
 * whatever its code, while a parse error leaves it open.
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

public class YiJianXiangActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private Context mContext;
	private View rootView;
	// 提交意见
	@ViewInject(R.id.me_yijian_submit)
	private TextView me_yijian_submit;
	// 意见内容
	@ViewInject(R.id.me_yijian_msg)
	private EditText me_yijian_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_me_yijian);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		tv_title.setText("平台意见箱");
	}

	@OnClick({ R.id.top_back, R.id.me_yijian_submit })
	public void myClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		} else if (view.getId() == R.id.me_yijian_submit) {
			// Whitespace-only text counts as empty, so nothing is sent and the button stays
			// enabled.
			if ("".equals(me_yijian_msg.getText().toString().trim())) {
				CommonToast.makeText(mContext, "亲，您还没编写任何意见，还不能反馈哦。");
			} else {
				me_yijian_submit.setEnabled(false);
				// The comparison is called on the literal, so a null child_id simply takes the
				// submit() path.
				if ("0".equals(LoginInfo.getUser().child_id)) {
					submit2();
				}else {
					submit();
				}
			}
		}
	}
	private void submit2(){
		RequestParams re = new RequestParams();
		re.addBodyParameter("token", LoginInfo.getToken());
		re.addBodyParameter("contents", me_yijian_msg.getText().toString().trim());
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/recson/opinion_add",
				re, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// 提交成功！
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				// Closing happens on every parsed response, including codes other than 10000, so
				// the toast is the only sign of failure.
				me_yijian_submit.setEnabled(true);
				AppManager.getInstance().killTopActivity();
			}
			// A parse error keeps the screen and the typed text so the user can submit again.
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				me_yijian_submit.setEnabled(true);
			}
		};
	}

	private void submit() {
		RequestParams re = new RequestParams();
		re.addBodyParameter("token", LoginInfo.getToken());
		re.addBodyParameter("content", me_yijian_msg.getText().toString().trim());
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/schoolinfo/systemaddIns", re, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					// 提交成功！
				} else {
					CommonToast.makeText(mContext, response.message);
				}
				me_yijian_submit.setEnabled(true);
				AppManager.getInstance().killTopActivity();
			}
			// As in submit2, the form stays open here with the button re-enabled for a retry.
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
				me_yijian_submit.setEnabled(true);
			}
		};
	}
}
