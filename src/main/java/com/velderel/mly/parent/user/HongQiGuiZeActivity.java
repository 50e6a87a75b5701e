/*
 * A web page screen with the fm_me_guize layout, titled 红旗规则, that always loads the fixed
 * Constant.HONGQIGUIZE address.
 */
package com.velderel.mly.parent.user;

import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.ui.base.WebPageActivity;

/**
 * 红旗规则
 */
public class HongQiGuiZeActivity extends WebPageActivity {

	public HongQiGuiZeActivity() {
		super(R.layout.fm_me_guize, "红旗规则");
	}

	@Override
	protected String getUrl() {
		return Constant.HONGQIGUIZE;
	}
}
