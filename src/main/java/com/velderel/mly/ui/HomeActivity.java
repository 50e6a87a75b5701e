/*
 * Tabbed main screen whose TabHost holds four activities, with tags and labels from
 * Constant.BOT_TEXTS. A radio group controls the tabs: each checked radio button id is looked up
 * in mTabIds and the tab at the same index is shown. mTabIds, mTabClasses and the first four
 * BOT_TEXTS entries must therefore stay in the same order.
 */
package com.velderel.mly.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.parent.school.SearchActivity;
import com.velderel.mly.parent.tip.TipActivity;
import com.velderel.mly.parent.user.CartActivity;

/**
 * 主界面：底部四个标签（首页、校区、提醒、我的），每个标签是一个界面
 */
public class HomeActivity extends TabActivity {
	@ViewInject(R.id.home_radio_button_group)
	private RadioGroup mRadioGroup;
	private TabHost mTabHost;
	/**
	 * Parallel arrays: index i pairs a radio button id with the activity class shown in tab i.
	 */
	private final int[] mTabIds = { R.id.home_tab_main, R.id.home_tab_search, R.id.home_tab_category, R.id.home_tab_cart };
	private final Class<?>[] mTabClasses = { IndexActivity.class, SearchActivity.class, TipActivity.class, CartActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		// Injection needs the layout set above, because it fills mRadioGroup from it.
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mTabHost = getTabHost();
		for (int i = 0; i < mTabIds.length; i++) {
			// Each tab's content is an intent that runs the activity inside the tab. The same
			// BOT_TEXTS entry is used as the tag, the indicator and the radio label.
			mTabHost.addTab(mTabHost.newTabSpec(Constant.BOT_TEXTS[i]).setIndicator(Constant.BOT_TEXTS[i])
					.setContent(new Intent(this, mTabClasses[i])));
			((RadioButton) findViewById(mTabIds[i])).setText(Constant.BOT_TEXTS[i]);
		}
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not in mTabIds leaves the current tab unchanged.
				for (int i = 0; i < mTabIds.length; i++) {
					if (mTabIds[i] == checkedId) {
						mTabHost.setCurrentTab(i);
					}
				}
			}
		});
	}
}
