/*
 * Shows one school's introduction page and its contact details. The school id arrives as the
 * "shid" intent extra and is used twice: it is appended to Constant.SCHOOL_JIESHAO to build the
 * web page address, and it is posted as school_id to the contact endpoint. The web view is set up
 * and loaded before the contact request is made. The request's success callback stores the School
 * and fills the phone, email and address views. Tapping the phone number opens a confirm dialog
 * whose confirm button calls the number then shown.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.entity.School;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

public class XiaoYuanJieShao extends Activity{
	@ViewInject(R.id.top_back)private ImageView ic_back;
	@ViewInject(R.id.top_title)private TextView  tv_title;
	@ViewInject(R.id.webview)private WebView webview;//网页
	@ViewInject(R.id.school_phone)private TextView school_phone;//电话
	@ViewInject(R.id.school_email)private TextView school_email;//邮箱
	@ViewInject(R.id.school_address)private TextView school_address;//地址
	/**
	 * Read from the "shid" extra; getExtras() is dereferenced directly, so starting this activity
	 * without extras throws.
	 */
	private String id;//幼儿园ID
	
	private Context mContext;
	/**
	 * Assigned only when the contact reply has code "10000", and setdata is called right after
	 * that assignment, so it never reads an unset bean.
	 */
	private School bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.fm_inschool_jieshao);
		AppManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		id=getIntent().getExtras().getString("shid");
		tv_title.setText("校园介绍");
		mContext=this;
		setUpWebview();
		initmsg();
		
		initListener();
	}
	
private void initListener() {
		school_phone.setOnClickListener(new OnClickListener() {
			// Kept on the outer listener so the inner confirm callback can reach and dismiss the
			// dialog it belongs to.
			private CommonDialog dialog;
			@Override
			public void onClick(View v) {
				dialog=new CommonDialog(XiaoYuanJieShao.this, 2, "确认", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number is read from the view at confirm time, so it is whatever
						// setdata wrote, or the layout's own text if the reply has not yet
						// arrived.
						Intent in=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + school_phone.getText().toString().trim()));
						startActivity(in);
						dialog.dismiss();
					}
				}, null, "提示","是否拨打电话:"+school_phone.getText().toString().trim());
				dialog.show();
			}
		});
	}
	
private void initmsg() {
	RequestParams params=new RequestParams();
	params.addBodyParameter("school_id", id);
		new HttpPost<GsonObjModel<School>>("/index.php/lsuperz/recson/contact_notoken",params, mContext) {

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<School> response, String result) {
				super.onParseSuccess(response, result);
				// Only "10000" counts as success; any other code shows the server message and
				// leaves the contact views untouched.
				if("10000".equals(response.code))
				{
					bean=response.resultCode;
					setdata();
					
				}else{
					CommonToast.makeText(mContext, response.message);;
				}
			}
		};
	}

protected void setdata() {
	 school_phone.setText(bean.mobile);
	 school_email.setText(bean.email);
	 school_address.setText(bean.address);
}

	@OnClick({R.id.top_back})
	public void mClick(View v){
		if(v.getId()==R.id.top_back)
			AppManager.getInstance().killTopActivity();
	}
	
	
	@JavascriptInterface
	private void setUpWebview() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.requestFocus();
		Log.e("====", Constant.SCHOOL_JIESHAO+id);
		// The page address is the constant with the raw id appended, so id 12 loads SCHOOL_JIESHAO
		// followed directly by 12, with no separator added here.
		webview.loadUrl(Constant.SCHOOL_JIESHAO+id);
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//  重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}
		});
	}
	
}
