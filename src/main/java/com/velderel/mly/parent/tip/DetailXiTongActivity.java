/*
 * A web page screen titled 系统提醒 that loads Constant.DETAIL_SYS followed by the "id" string extra.
 * The intent must carry extras, because getUrl reads them directly.
 */
package com.velderel.mly.parent.tip;

import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.ui.base.WebPageActivity;

/**
 * 系统提醒详情：extra "id" 是提醒的id
 */
public class DetailXiTongActivity extends WebPageActivity {

	public DetailXiTongActivity() {
		super(R.layout.fm_datail_system, "系统提醒");
	}

	@Override
	protected String getUrl() {
		return Constant.DETAIL_SYS + getIntent().getExtras().getString("id");
	}
}
