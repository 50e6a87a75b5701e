/*
 * Shows a screen titled 缴费列表 whose only behaviour is a back button that removes it through
 * AppManager.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;

/**
 * 缴费管理列表
 */
public class JiaoFeiManagerList extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.fm_jiaofei);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this; 
		tv_title.setText("缴费列表");
	}
	
	/**
	 * xUtils binds this handler from the OnClick annotation once ViewUtils.inject has run in
	 * onCreate. The id check means only the back view acts.
	 */
	@OnClick(R.id.top_back)
	public void mClick(View view){
		if (view.getId()==R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}
}
