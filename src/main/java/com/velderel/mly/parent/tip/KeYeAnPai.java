/*
 * Shows the homework reminder layout with only its title set. onCreate sets the layout, injects
 * the two top-bar views, joins the AppManager stack and writes the title text, and nothing else is
 * loaded or handled.
 */
package com.velderel.mly.parent.tip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;

/**
 * 课业题醒
 * 
 */
public class KeYeAnPai extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_tip_homework);
		// Fills ic_back and tv_title from the layout set just above, so tv_title is ready for the
		// title two lines below.
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext=this;
		tv_title.setText("课业提醒");
	}
}
