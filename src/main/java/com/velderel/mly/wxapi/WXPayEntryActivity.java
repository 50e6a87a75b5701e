/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the launching intent to the
 * WeChat API, which calls back onResp. For pay responses, onResp shows a toast matching the error
 * code and then closes the activity; other response types leave it open.
 */
package com.velderel.mly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velderel.mly.view.CommonToast;

/**
 * 微信客户端回调activity示例
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	
		/**
		 * These codes are compared directly with resp.errCode. They are public and not final, so
		 * they can be reassigned.
		 */
		public	 static   int FAILE=-3 ;//失败
	
	
		public	 static   int SUCCESS=0 ;//成功
	

	
		public	 static   int CANCLE=-2 ;//取消
	

	
		public	 static   int ERROR=-1 ;//错误
	
	
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
		
		if(resp.errCode == SUCCESS){
			CommonToast.makeText(this,"\u05a7SUCCESS");
		}if(resp.errCode == FAILE){
			CommonToast.makeText(this,"\u05a7FAILE");
		}if(resp.errCode == CANCLE){
			CommonToast.makeText(this,"CANCLE");
		}
		// Each code is distinct, so at most one toast appears. An unmatched code shows nothing,
		// but the activity still finishes.
		if(resp.errCode == ERROR){
			CommonToast.makeText(this,"ERROR");
		}
	
		
		finish();
	}
	}
	
}
