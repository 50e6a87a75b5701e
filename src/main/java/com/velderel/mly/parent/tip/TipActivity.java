package com.velderel.mly.parent.tip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.R;
import com.velderel.mly.entity.TipBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.ui.base.BaseActivity;
import com.velderel.mly.view.CommonToast;

public class TipActivity extends BaseActivity {
	@ViewInject(R.id.tip_keye)
	private TextView tip_keye; //课业提醒
	@ViewInject(R.id.tip_reward)
	private TextView tip_reward; //奖励提醒
	@ViewInject(R.id.tip_jiaofei)
	private TextView tip_jiaofei; //缴费提醒
	@ViewInject(R.id.tip_renwu)
	private TextView tip_renwu; //任务提醒
	@ViewInject(R.id.tip_xitong)
	private TextView tip_xitong; //系统消息

	@ViewInject(R.id.tip_keye_num)
	private TextView tip_keye_num; //课业提醒
	@ViewInject(R.id.tip_reward_num)
	private TextView tip_reward_num; //奖励提醒
	@ViewInject(R.id.tip_jiaofei_num)
	private TextView tip_jiaofei_num; //缴费提醒
	@ViewInject(R.id.tip_renwu_num)
	private TextView tip_renwu_num; //任务提醒
	@ViewInject(R.id.tip_xitong_num)
	private TextView tip_xitong_num; //系统消息
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_tip);
		ViewUtils.inject(this);
		context=this;
		initdata();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}
	
	private void initdata() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<TipBean>>("/index.php/lsuperz/seesystem/countmsgall", params, context) {

			
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(context, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<TipBean> response, String result) {
				if("10000".equals(response.code))
				{
					setdata(response.resultCode);
				}else
				{
					CommonToast.makeText(context,  response.message);
				}
				
			}
		};
	}
	
	protected void setdata(TipBean bean) {
		tip_keye_num.setText(bean.zuoye);
		tip_reward_num.setText(bean.jiangli);
		tip_jiaofei_num.setText(bean.jiaofei);
		tip_renwu_num.setText(bean.renwu);
		tip_xitong_num.setText(bean.xitong);
		
	}

	@OnClick({R.id.tip_keye,R.id.tip_reward,R.id.tip_jiaofei,R.id.tip_renwu,R.id.tip_xitong})
	public void mClick(View view)
	{
		if(view.getId()==R.id.tip_keye)
		{
			if("0".equals(LoginInfo.getUser().child_id))
			{
				CommonToast.makeText(context, "游客无此权限");
			}else
			{
				Intent in=new Intent(context,KeYeTip.class);
				startActivity(in);
			}
		}else if(view.getId()==R.id.tip_reward)
		{
			if("0".equals(LoginInfo.getUser().child_id))
			{
				CommonToast.makeText(context, "游客无此权限");
			}else
			{
				Intent in=new Intent(context,JiangLiTiXing.class);
				startActivity(in);
				
			}
		}else if(view.getId()==R.id.tip_jiaofei)
		{
			if("0".equals(LoginInfo.getUser().child_id))
			{
				CommonToast.makeText(context, "游客无此权限");
			}else
			{
				Intent in=new Intent(context,JiaoFeiTiXing.class);
				startActivity(in);
				
			}
		}else if(view.getId()==R.id.tip_renwu)
		{
			if("0".equals(LoginInfo.getUser().child_id))
			{
				CommonToast.makeText(context, "游客无此权限");
			}else
			{
				CommonToast.makeText(context, "该模块暂不开放。");
			}
		}
		if(view.getId()==R.id.tip_xitong)
		{
			if("0".equals(LoginInfo.getUser().child_id))
			{
				CommonToast.makeText(context, "游客无此权限");
			}else
			{
				Intent in=new Intent(context,XiTongTiXing.class);
				startActivity(in);
				
			}
		}
	}
	
}
