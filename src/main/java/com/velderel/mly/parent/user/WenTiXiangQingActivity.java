/*
 * A web page screen titled 问题详情 whose URL is Constant.PROBLEM_DETAIL, then the login token, then
 * "&id=" and the "shid" extra. The token follows the constant's text directly, and the intent must
 * carry extras.
 */
package com.velderel.mly.parent.user;

import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.ui.base.WebPageActivity;

/**
 * 问题详情：extra "shid" 是问题的id
 */
public class WenTiXiangQingActivity extends WebPageActivity {

	public WenTiXiangQingActivity() {
		super(R.layout.fm_problem_detail, "问题详情");
	}

	@Override
	protected String getUrl() {
		return Constant.PROBLEM_DETAIL + LoginInfo.getToken() + "&id=" + getIntent().getExtras().getString("shid");
	}
}
