/*
 * Shows one reward entry. onCreate keeps the intent extras in bdn, and initData fills the labels.
 * The school, teacher and child names come from string extras, while the send time and count come
 * from the bundle keys time and num, which JiangLiTiXing sets from the tapped row. Back closes the
 * screen through AppManager.
 */
package com.velderel.mly.parent.tip;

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
 * 奖励详情
 * 
 * 
 */
public class DetailRewardActivity extends Activity {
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

	private Bundle bdn;
	private View rootview;
	private Context mcontext;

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
		setContentView(R.layout.fm_detail_reward);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		// bdn has to be set before initData runs, because initData reads time and num from it.
		bdn=getIntent().getExtras();
		initData();
		tv_title.setText("奖励详情");
	}

	private void initData() {
		sh_name.setText(getIntent().getStringExtra("sname"));
		teacher_name.setText(getIntent().getStringExtra("teacher"));
		child_name.setText(getIntent().getStringExtra("bbname"));
		send_time.setText(bdn.getString("time"));
		// Builds the sentence from the bbname extra and the num count. With num "3", the count 3
		// sits between the two fixed pieces of text.
		flower_num.setText("恭喜"+getIntent().getStringExtra("bbname")+"同学获得小红花"+bdn.getString("num")+"朵。");

	}
}
