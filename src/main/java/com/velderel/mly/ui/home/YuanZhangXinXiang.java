/*
 * Shows the school tied to the login token and lets the user post a written message to it. On
 * create, initView sizes the image from the screen width. initmsg posts the token to the school
 * endpoint, and a "10000" reply fills the phone, email, address and picture. Tapping the phone
 * opens a confirm dialog that calls the shown number. Submit posts the token with the typed
 * content, and a "10000" reply closes the screen.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.School;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.CommonTools;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

public class YuanZhangXinXiang extends Activity {

	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_img)
	private ImageView iv_img;
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@ViewInject(R.id.school_phone)
	private TextView school_phone;
	@ViewInject(R.id.school_email)
	private TextView school_email;
	@ViewInject(R.id.school_address)
	private TextView school_address;
	private Context mcontext;
	/**
	 * Assigned only by a "10000" reply to initmsg, and setdata is called right after, since it
	 * dereferences this bean for every field.
	 */
	private School bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.fm_inschool_xinxiang);
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		mcontext = this;
		initView();
		initmsg();
		initListener();
	}

	private void initmsg() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<School>>(
				"/index.php/lsuperz/childinfo/catschool", params, mcontext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<School> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					bean = response.resultCode;
					setdata();

				} else {
					CommonToast.makeText(mcontext, response.message);

				}
			}
		};
	}

	protected void setdata() {
		school_phone.setText(bean.mobile);
		school_email.setText(bean.email);
		school_address.setText(bean.address);
		BitmapHelp.displayOnImageView(mcontext, iv_img, bean.file,
				R.drawable.ic_qq, R.drawable.ic_qq);
	}

	private void initView() {
		int MobileWidth = CommonTools.getMobileWidth(mcontext);
		// Division runs before the multiply, so width 1000 gives 62*7=434 rather than 437, while
		// 480 gives exactly 210.
		iv_img.setMinimumHeight(((MobileWidth) / 16) * 7);
		tv_title.setText("园长信箱");
	}

	private void initListener() {
		school_phone.setOnClickListener(new OnClickListener() {
			// Held on the outer listener so the confirm callback can dismiss the same dialog
			// instance.
			private CommonDialog dialog;

			@Override
			public void onClick(View v) {
				dialog = new CommonDialog(YuanZhangXinXiang.this, 2, "确认",
						"取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dials the trimmed text of the phone view, so before the school
								// reply arrives it uses whatever text the layout holds.
								Intent in = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ school_phone.getText()
														.toString().trim()));
								startActivity(in);
								dialog.dismiss();
							}
						}, null, "提示", "是否拨打电话:"
								+ school_phone.getText().toString().trim());
				dialog.show();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only an exactly empty string is rejected; whitespace-only text is not trimmed
				// and still goes to submit.
				if ("".equals(edit_content.getText().toString())) {
					CommonToast.makeText(mcontext, "反馈内容不能为空！");
				} else {
					submit();
				}
			}
		});
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back)
			AppManager.getInstance().killTopActivity();
	}

	private void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		// The content is sent exactly as typed, without trimming.
		params.addBodyParameter("content", edit_content.getText().toString());
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/schoolinfo/addIns", params, mcontext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// Unlike initmsg, a parse error here shows the raw response text rather than
				// response.message.
				CommonToast.makeText(mcontext, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// On success the server message is shown and the screen closes; on any other code
				// it stays open with the text intact, so the user can resend.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mcontext, response.message);
					AppManager.getInstance().killTopActivity();
				} else {
					CommonToast.makeText(mcontext, response.message);

				}

			}

		};
	}

}
