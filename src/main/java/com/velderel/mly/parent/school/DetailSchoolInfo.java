/*
 * Shows one school's detail: a WebView loads the school's introduction page, and an HTTP POST
 * fetches contact data into the phone, email and address fields. onCreate reads the school id from
 * the launching intent's extras. Both the page URL and the request use that id, so it must be read
 * before setUpWebview and initmsg run. Tapping the phone number asks for confirmation before
 * dialing.
 */
package com.velderel.mly.parent.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.velderel.mly.constant.Constant;
import com.velderel.mly.entity.School;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

/**
 * 学校详情页面
 * 
 */

public class DetailSchoolInfo extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.school_phone)
	private TextView school_phone;
	@ViewInject(R.id.school_email)
	private TextView school_email;
	@ViewInject(R.id.school_address)
	private TextView school_address;
	private Context mContext;
	private School bean;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_school_detail);
		mContext = this;
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// The extras must carry "id". SearchActivity puts it there when a row is tapped, and it
		// keys both the web page and the contact request.
		id = getIntent().getExtras().getString("id");
		tv_title.setText("校园介绍");

		setUpWebview();
		initmsg();
		initListener();
	}

	private void initListener() {
		school_phone.setOnClickListener(new View.OnClickListener() {

			private CommonDialog dialog;

			@Override
			public void onClick(View v) {
				// The dialog is kept in a field of this listener so the confirm callback can
				// dismiss it after dialing. The cancel action is passed as null.
				dialog = new CommonDialog(DetailSchoolInfo.this, 2, "确认", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The number is read from the field's text at tap time and
								// trimmed, so it dials whatever setdata last filled in.
								// ACTION_CALL places the call directly rather than opening the
								// dialer.
								Intent in = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:"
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
	}

	private void initmsg() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("school_id", id);
		// Constructing the anonymous HttpPost is the only step here. Its callbacks below handle
		// the reply, and the object is not kept.
		new HttpPost<GsonObjModel<School>>(
				"/index.php/lsuperz/recson/contact_notoken", params, mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mContext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<School> response,
					String result) {
				super.onParseSuccess(response, result);
				// Only code "10000" counts as success. Any other code shows the server's message
				// and leaves the text fields unchanged.
				if ("10000".equals(response.code)) {
					bean = response.resultCode;
					setdata();
				} else {
					CommonToast.makeText(mContext, response.message);

				}
			}
		};
	}

	/**
	 * The shown caller runs this only after a successful reply has set bean.
	 */
	protected void setdata() {
		school_phone.setText(bean.mobile);
		school_email.setText(bean.email);
		school_address.setText(bean.address);
	}

	/**
	 * Turns on JavaScript, zoom controls and a wide viewport with overview layout so the page fits
	 * the screen width. It then loads Constant.SCHOOL_JIESHAO with the school id appended.
	 */
	@JavascriptInterface
	private void setUpWebview() {

		webview.getSettings().setJavaScriptEnabled(true);// 允许和js交互
		// 能与webpage进行交互
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.requestFocus(); // 设置焦点
		webview.loadUrl(Constant.SCHOOL_JIESHAO + id);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each clicked link in the same WebView and returning true keeps
				// navigation inside this screen instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

		});
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {

		switch (v.getId()) {

		case R.id.top_back:

			// Back closes this screen through AppManager, which onCreate registered it with.
			AppManager.getInstance().killTopActivity();

			break;
		}
	}

}
