/*
 * Shows one homework item read-only. onCreate copies five string extras from the launching intent
 * into fields, and initData then writes them into five labels under a fixed title. The back button
 * closes the screen through the AppManager stack that the activity joins in onCreate.
 */
package com.velderel.mly.parent.tip;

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

/**
 * 课业详情
 * 
 */
public class DetailHomeWorkActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.sh_name)
	private TextView sh_name;
	@ViewInject(R.id.teacher_name)
	private TextView teacher_name;
	@ViewInject(R.id.child_name)
	private TextView child_name;
	@ViewInject(R.id.send_time)
	private TextView send_time;
	@ViewInject(R.id.flower_num)
	private TextView flower_num;

	/**
	 * These values are placeholders. onCreate overwrites all five with getStringExtra, which gives
	 * null for a missing key, and a TextView shows null text as an empty label.
	 */
	private String sname = "";
	private String teacher = "";
	private String bbname = "";
	private String data = "";
	private String contents = "";

	/**
	 * Back is handled through AppManager, which onCreate registered this activity with.
	 */
	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_detail_home);
		// Injection has to come after setContentView so the annotated fields find their views, and
		// before any field such as tv_title is used.
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		tv_title.setText("课业详情");
		sname = getIntent().getStringExtra("sname");
		teacher = getIntent().getStringExtra("teacher");
		bbname = getIntent().getStringExtra("bbname");
		data = getIntent().getStringExtra("data");
		contents = getIntent().getStringExtra("contents");
		initData();
	}

	private void initData() {
		sh_name.setText(sname);
		teacher_name.setText(teacher);
		child_name.setText(bbname);
		send_time.setText(data);
		// The contents extra is shown in the view whose id is flower_num.
		flower_num.setText(contents);
	}
}
