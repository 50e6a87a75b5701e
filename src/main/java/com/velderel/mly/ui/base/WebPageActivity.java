/*
 * Builds a screen with a title bar and a WebView from a layout and title fixed by each subclass's
 * constructor, then loads the address that the subclass's getUrl returns. Views are injected by
 * xUtils after setContentView, so every layout passed in must contain the top_title, webview and
 * top_back ids.
 */
package com.velderel.mly.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;

/**
 * 标题栏加一个网页的界面：子类给出布局、标题和网址
 */
public abstract class WebPageActivity extends Activity {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.webview)
	private WebView webview;
	private final int mLayout;
	private final String mTitle;

	/**
	 * Subclasses pass these from their own no-argument constructor, because Android creates
	 * activities through that constructor.
	 */
	protected WebPageActivity(int layout, String title) {
		mLayout = layout;
		mTitle = title;
	}

	protected abstract String getUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayout);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		tv_title.setText(mTitle);
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		// getUrl is called here, after the views are set up, so subclasses can read getIntent()
		// extras inside it.
		webview.loadUrl(getUrl());
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		AppManager.getInstance().killTopActivity();
	}
}
