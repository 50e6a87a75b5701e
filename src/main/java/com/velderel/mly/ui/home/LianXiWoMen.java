package com.velderel.mly.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;

/**
 * 联系我们：学校（extra "shid"）的联系页面
 */
public class LianXiWoMen extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_inschool_lianxi);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		tv_title.setText("联系我们");
		setUpWebview();
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	private void setUpWebview() {
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Constant.LIANXIWOMEN + getIntent().getExtras().getString("shid"));
	}
}
