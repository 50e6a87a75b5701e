/*
 * Shows the school entry menu and sends each tap to its own screen. The "shid" extra received at
 * launch is passed on to the introduction and contact screens. The logged-in user's child_id
 * decides two things: when it is "0", onCreate hides the mailbox row and tapping the notice row
 * does nothing. Clicks reach viewClick through the xUtils @OnClick binding, which needs
 * ViewUtils.inject to have run in onCreate.
 */
package com.velderel.mly.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.ui.base.BaseActivity;

/**
 * @note	进入校园
 */
public class InSchoolActivity extends BaseActivity {

	private View rootView;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.sh_jieshao)
	private TextView sh_jieshao;
	@ViewInject(R.id.sh_gongao)
	private TextView sh_gongao;
	@ViewInject(R.id.sh_xinxiang)
	private TextView sh_xinxiang;
	@ViewInject(R.id.sh_lianxi)
	private TextView sh_lianxi;
	/**
	 * Value of the "shid" launch extra; it is read once in onCreate and passed on unchanged.
	 */
	private String shid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_inschool);
		AppManager.getInstance().addActivity(this);
		// Must run after setContentView so the @ViewInject fields can find their views and the
		// @OnClick handler gets bound.
		ViewUtils.inject(this);

		shid = getIntent().getExtras().getString("shid");

		// Only child_id "0" hides the mailbox row; any other value, null included, shows it.
		if("0".equals(LoginInfo.getUser().child_id))
		{
			sh_xinxiang.setVisibility(View.GONE);
		}else{
			sh_xinxiang.setVisibility(View.VISIBLE);
		}
		tv_title.setText("进入校园");
	}
	@OnClick(value = { R.id.top_back,R.id.sh_jieshao,R.id.sh_gongao,R.id.sh_xinxiang,R.id.sh_lianxi})
	private void viewClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
		// Either child_id branch opens the introduction screen with the same shid extra.
		if (v.getId() == R.id.sh_jieshao) {		//学校介绍
			if("0".equals(LoginInfo.getUser().child_id))
			{
				Intent intent = new Intent(this, XiaoYuanJieShao.class);
				intent.putExtra("shid", shid);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, XiaoYuanJieShao.class);
				intent.putExtra("shid", shid);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.sh_gongao){ //学校公告
			// With child_id "0" the notice entry does nothing. Otherwise the notice list opens
			// with an empty "sid": the parent's own notices.
			if("0".equals(LoginInfo.getUser().child_id))
			{

			}else{
				Intent intent = new Intent(this, XiaoYuanGongGao_List.class);
				intent.putExtra("sid", "");
				startActivity(intent);
			}

		}else if(v.getId() == R.id.sh_xinxiang){	//园长信箱
			// The mailbox screen is started with no extras.
			Intent intent = new Intent(this, YuanZhangXinXiang.class);
			startActivity(intent);
		}else if(v.getId() == R.id.sh_lianxi){		//联系我们
			Intent intent = new Intent(this, LianXiWoMen.class);
			intent.putExtra("shid", shid);
			startActivity(intent);
		}

	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {

	}


}
