/*
 * Opens the address from the "id" extra in the shared web page screen, passing it through
 * MyUrlUtils.getFullURL first.
 */
package com.velderel.mly.ui.home;

import com.common.util.MyUrlUtils;
import com.velderel.mly.R;
import com.velderel.mly.ui.base.WebPageActivity;

/**
 * 首页轮播图详情：extra "id" 是要打开的网址（完整地址或服务器上的路径）
 */
public class HomeDetailActivity extends WebPageActivity {

	public HomeDetailActivity() {
		super(R.layout.fm_nav_detail, "详情");
	}

	@Override
	protected String getUrl() {
		return MyUrlUtils.getFullURL(getIntent().getExtras().getString("id"));
	}
}
