/*
 * Builds the contact page address by appending the "shid" extra to Constant.LIANXIWOMEN, and shows
 * it in the shared web page screen.
 */
package com.velderel.mly.ui.home;

import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.ui.base.WebPageActivity;

/**
 * 联系我们：学校（extra "shid"）的联系页面
 */
public class LianXiWoMen extends WebPageActivity {

	public LianXiWoMen() {
		super(R.layout.fm_inschool_lianxi, "联系我们");
	}

	@Override
	protected String getUrl() {
		return Constant.LIANXIWOMEN + getIntent().getExtras().getString("shid");
	}
}
