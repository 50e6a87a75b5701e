package com.velderel.mly.parent.tip;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.pay.PayResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.MD5;
import com.velderel.mly.entity.AccountBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.pay.WeiXinBean;
import com.velderel.mly.view.CommonToast;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitJiaoFeiActivity extends Activity {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.pay_money)
	private EditText tv_pay_money;
	@ViewInject(R.id.pay_type)
	private TextView tv_pay_type;
	@ViewInject(R.id.pay_account)
	private TextView pay_account;
	@ViewInject(R.id.pay_submit)
	private TextView pay_submit;
	private int pay_mode;
	private AccountBean account;
	private Context mcontext;
	private PopupWindow pop;
	private TextView pay_zhifubao;
	private TextView pay_weixin;
	private String id;
	private String money;
	private IWXAPI wxapi;
	private PayReq req = new PayReq();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.fm_jiaofei_submit);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		this.mcontext = this;
		wxapi = WXAPIFactory.createWXAPI(mcontext,"YOUR_WECHAT_APP_ID");        
		id=getIntent().getExtras().getString("id");
		money=getIntent().getExtras().getString("money");
		tv_pay_money.setText(money);
		tv_title.setText("缴费");
		tv_pay_money.setEnabled(false);
	}


	@OnClick({ R.id.top_back,R.id.pay_type,R.id.pay_submit })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back)// 返回
		{
			AppManager.getInstance().killTopActivity();
		}else if (v.getId() == R.id.pay_type)// 支付方式
		{
			showTypPopWindow();
		}else if (v.getId() == R.id.pay_submit)// 提交支付
		{
			pay_submit.setEnabled(false);
			checkinfo();
		}
	}
	private void checkinfo() {
		if("".equals(tv_pay_type.getText().toString()))
		{
			CommonToast.makeText(mcontext, "请先选择支付方式");
			pay_submit.setEnabled(true);
		}else if("".equals(tv_pay_money.getText().toString()))
		{
			CommonToast.makeText(mcontext, "请输入支付金额");
			pay_submit.setEnabled(true);
		}else if(pay_mode==1)
		{
			pay_zhifubao();
		}else if(pay_mode==2)
		{
			pay_weixin();
		}
	}
	private void pay_weixin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", id);
		new HttpPost<GsonObjModel<WeiXinBean>>(
				"/index.php/lsuperz/recson/paycost_weixinpay", params,
				mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
				
			}

			@Override
			public void onParseSuccess(GsonObjModel<WeiXinBean> response,
					String result) {
				if ("10000".equals(response.code)) {
					final WeiXinBean bean = response.resultCode;
					new Thread(new Runnable() {
						public void run() {
							req.appId = bean.appid;
							req.partnerId = bean.mch_id;
							req.prepayId = bean.prepay_id; 
							req.nonceStr =bean.nonce_str;
							req.timeStamp =bean.times;
							req.packageValue = "Sign=WXPay";
							req.sign = getSign(bean.appid,bean.mch_id,bean.prepay_id,bean.nonce_str,bean.times,"Sign=WXPay");
							Message msg = new Message();
							msg.what = MSG_ID_WEIXIN;
							handler.sendMessage(msg);
						}
						private String getSign(String appid,String mch_id, String prepay_id,String nonce_str, String times, String packagevalue) {
							  List<NameValuePair> signParams = new LinkedList<NameValuePair>();
							  signParams.add(new BasicNameValuePair("appid", appid));
							  signParams.add(new BasicNameValuePair("noncestr", nonce_str));
							  signParams.add(new BasicNameValuePair("package", packagevalue));
							  signParams.add(new BasicNameValuePair("partnerid", mch_id));
							  signParams.add(new BasicNameValuePair("prepayid",prepay_id));
							  signParams.add(new BasicNameValuePair("timestamp", times));
							  StringBuilder sb = new StringBuilder();
							  for(int i=0;i<signParams.size();i++)
							  {
							   sb.append(signParams.get(i).getName());
							   sb.append('=');
							   sb.append(signParams.get(i).getValue());
							   sb.append('&');
							  }
							  sb.append("key=");
							  sb.append("YOUR_WECHAT_API_KEY");
							  String appSign=MD5.MD5(sb.toString());
							  return appSign;
							 }
					}).start();
				} 
			}
		};
	}

	private void pay_zhifubao() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", id);
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/paycost_alipay", params,
				mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
				pay_submit.setEnabled(true);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					final String result_mes = response.resultCode;
					new Thread(new Runnable() {
						public void run() {
							PayTask alipay = new PayTask(SubmitJiaoFeiActivity.this);
							String result = alipay.pay(result_mes);
							Message msg = new Message();
							msg.what = MSG_ID_ZHIFUBAO;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
			}
		};
	}

	private void showTypPopWindow() {
		pop= new PopupWindow(mcontext);
		View view= LayoutInflater.from(mcontext).inflate(R.layout.popwindow_pay_type, null);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);//设置pw获得焦点   
		pop.setOutsideTouchable(true);//允许响应pw外部的点击
		pop.setContentView(view);
		pay_zhifubao=(TextView) view.findViewById(R.id.pay_zhifubao);
		pay_weixin=(TextView) view.findViewById(R.id.pay_weixin);
		pay_zhifubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_pay_type.setText("支付宝支付");
				pay_mode=1;
				pay_account.setText("支付宝平台");
				pop.dismiss();
				
			}
		});
		pay_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_pay_type.setText("微   信支付");
				pay_mode=2;
				pay_account.setText("微信平台");
				pop.dismiss();
			}
		});
		pop.showAtLocation(tv_pay_type,  Gravity.BOTTOM, 0, 0);
	}

	public static final int MSG_ID_ZHIFUBAO=101;
	public static final int MSG_ID_WEIXIN=102;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ID_ZHIFUBAO) {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					CommonToast.makeText(mcontext, "支付成功");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonToast.makeText(mcontext, "支付结果确认中");
					} else if(TextUtils.equals(resultStatus, "4000")){
						CommonToast.makeText(mcontext, "请先安装支付宝!");
					}else {
						// 其他值就可以判断为支付失败
						CommonToast.makeText(mcontext, "支付失败");
					}
				}
				pay_submit.setEnabled(true);
			}
			if(msg.what==MSG_ID_WEIXIN){
				wxapi.sendReq(req);
				pay_submit.setEnabled(true);
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
	}
}
