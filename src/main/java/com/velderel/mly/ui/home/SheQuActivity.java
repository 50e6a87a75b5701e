/*
 * Hub screen with four entries that open the recipe, star-kid and achievement-bank screens. A user
 * whose child_id is "0" is treated as a guest: recipes are refused, and the star-kid screen opens
 * with a "mengbao" extra.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

/**
 * 公共社区
 * 
 */
public class SheQuActivity extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_shipu)
	private TextView tv_shipu;

	@ViewInject(R.id.tv_yizhi)
	private TextView tv_yizhi;

	@ViewInject(R.id.tv_mengbao)
	private TextView tv_mengbao;

	@ViewInject(R.id.tv_yinhang)
	private TextView tv_yinhang;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.fm_shequ);
		mContext = this;
		ViewUtils.inject(this);
		tv_title.setText("公共社区");
	}

	/**
	 * Each id is tested separately; a click matches only one branch.
	 */
	@OnClick({ R.id.top_back, R.id.tv_shipu, R.id.tv_yizhi, R.id.tv_mengbao,
			R.id.tv_yinhang })
	private void viewClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
		if (v.getId() == R.id.tv_shipu) {
			// "0"是游客。
			if ("0".equals(LoginInfo.getUser().child_id)) {
				CommonToast.makeText(mContext, "游客无此权限。");
			} else {
				Intent in = new Intent(mContext, PeiCanShiPu.class);
				startActivity(in);
			}

		}
		// This entry only shows a toast and opens nothing.
		if (v.getId() == R.id.tv_yizhi) {
			CommonToast.makeText(mContext, "此功能暂不实现");
		}
		// Both paths open MengBaoDangJia; guests additionally pass the "mengbao" extra.
		if (v.getId() == R.id.tv_mengbao) {
			if ("0".equals(LoginInfo.getUser().child_id)) {
				Intent in = new Intent(mContext, MengBaoDangJia.class);
				in.putExtra("mengbao", "mengbao");
				startActivity(in);
			} else {
				Intent in = new Intent(mContext, MengBaoDangJia.class);
				startActivity(in);
			}
		}
		if (v.getId() == R.id.tv_yinhang) {
			Intent in = new Intent(mContext, ChengJiYinHang.class);
			startActivity(in);
		}
	}

}
