/*
 * Shows the content text of one JinDouBean record that the caller passes under the extra key
 * "bea", with a back button that closes the screen through AppManager.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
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
import com.velderel.mly.entity.JinDouBean;

/**
 * 记录详情
 */
public class JiLuXiangQing extends Activity {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.tv_xiangqing)
	private TextView tv_xiangqing;
	
	private JinDouBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.act_jindoujilu);
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		 // Requires the launching Intent to carry extras. JinDouJiLu supplies them as a Bundle
		 // holding the tapped record under "bea".
		 bean = (JinDouBean) this.getIntent().getExtras().getSerializable("bea");
		tv_title.setText("记录详情");
		setdata();
	}
	
	private void setdata(){
		// A null record leaves the detail text as the layout set it.
		if (bean!=null) {
			tv_xiangqing.setText(bean.content);
		}
	}
	@OnClick(R.id.top_back)
	public void mClick(View v){
		if (v.getId()==R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}
}
