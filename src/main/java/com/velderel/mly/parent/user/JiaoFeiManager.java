/*
 * Hub screen with three entries. The first queries the wallet endpoint and opens JinDouManager
 * with the returned jindounum. The other two open JiaoFeiTiXing and YuEManager directly. The back
 * button closes the screen through AppManager's killTopActivity, as the other screens in this
 * package do.
 */
package com.velderel.mly.parent.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.AccountBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.parent.tip.JiaoFeiTiXing;
import com.velderel.mly.view.CommonToast;

/**
 * 缴费管理
 */
public class JiaoFeiManager extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	
	@ViewInject(R.id.jiaofei_jindou)
	private TextView jiaofeo_jindou;
	
	@ViewInject(R.id.jiaofei_guanli)
	private TextView jiaofeo_guanli;
	
	@ViewInject(R.id.jiaofei_me)
	private TextView jiaofei_me;
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.fm_me_jiaofei);
		
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext =this;
		tv_title.setText("缴费管理");
		
	}

	@OnClick({R.id.top_back,R.id.jiaofei_jindou,R.id.jiaofei_guanli,R.id.jiaofei_me})
	public void myClick(View view){
		if (view.getId()==R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}else if (view.getId()==R.id.jiaofei_jindou) {
			// 红旗管理要读 "money"（现有红旗数），先查账户再打开
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			// Each tap sends its own request, and each successful reply calls startActivity, so
			// repeated taps can each lead to a launch.
			new HttpPost<GsonObjModel<AccountBean>>("/index.php/lsuperz/seesystem/realtimewallet", params, mContext) {
				@Override
				public void onParseSuccess(GsonObjModel<AccountBean> response, String result) {
					// Only code "10000" opens the next screen. Any other code shows the server
					// message and stays here, and a parse error does the same.
					if ("10000".equals(response.code)) {
						Intent in = new Intent(mContext, JinDouManager.class);
						in.putExtra("money", response.resultCode.jindounum);
						startActivity(in);
					} else {
						CommonToast.makeText(mContext, response.message);
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					CommonToast.makeText(mContext, response.message);
				}
			};
		}else if (view.getId()==R.id.jiaofei_guanli) {
			// These two entries need no data first, so they launch as soon as they are tapped.
			Intent in = new Intent(mContext, JiaoFeiTiXing.class);
			startActivity(in);
		}else if (view.getId()==R.id.jiaofei_me) {
			Intent in = new Intent(mContext, YuEManager.class);
			startActivity(in);
		}
	}
}
