/*
 * Shows one fee reminder in two ways at once. setdata posts the token and reminder id to the
 * paycostreminditem endpoint and fills the amount and date labels from the reply, while
 * setUpWebview loads a detail page for the same token and id. The id comes from the launching
 * intent and money from the reply, and the pay button hands both to SubmitJiaoFeiActivity. The
 * backhome extra decides whether leaving goes through HomeActivity.
 */
package com.velderel.mly.parent.tip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.entity.JiaoFeiTipBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.view.CommonToast;

/**
 * 缴费详情
 * 
 */
public class DetilJiaoFeiActivity extends FragmentActivity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.jiaofei_jine)
	private TextView jiaofei_jine;
	@ViewInject(R.id.jiaofei_time)
	private TextView jiaofei_time;
	@ViewInject(R.id.jiaofei_btn)
	private TextView jiaofei_btn;

	@ViewInject(R.id.webview)
	private WebView webview;
	private Context mcontext;
	private String id;
	private Bundle bdn;
	private JiaoFeiTipBean bean;
	private String money;
	/**
	 * Stays false unless the launcher passes backhome as true. JiaoFeiTiXing passes false, and
	 * Bundle.getBoolean also gives false for a missing key.
	 */
	private boolean backHome=false;

	@OnClick({ R.id.top_back ,R.id.jiaofei_btn})
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			// With backHome set, HomeActivity is started before this screen closes, so the user
			// goes to the home screen instead of simply going back.
			if(backHome){
				Intent in=new Intent(mcontext,HomeActivity.class);
				startActivity(in);
				AppManager.getInstance().killTopActivity();
			}else{
				AppManager.getInstance().killTopActivity();
			}
		}else if(v.getId()==R.id.jiaofei_btn){
			// money stays null until initdata has received a non-null detail, so a tap before the
			// reply arrives sends a null money extra.
			Intent intent=new Intent(mcontext,SubmitJiaoFeiActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("money", money);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_inschool_jiaofei_detail);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		// Both reads go through getExtras(), so the launcher has to pass extras. id must be set
		// here because setdata and setUpWebview, which run after it, both use it.
		id = getIntent().getExtras().getString("id");
		backHome=getIntent().getExtras().getBoolean("backhome");
		tv_title.setText("缴费详情");
		setdata();
		setUpWebview();
	}
	
	private void setdata(){
		//获取缴费详情
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id",id);
		new HttpPost<GsonObjModel<JiaoFeiTipBean>>(
				"/index.php/lsuperz/recson/paycostreminditem", params, mcontext) {

			@Override
			public void onParseSuccess(
					GsonObjModel<JiaoFeiTipBean> response, String result) {
				// Here resultCode holds the parsed bean, not a status code, and it is passed on as
				// the detail.
				initdata(response.resultCode);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}
		};
	}
	
	protected void initdata(JiaoFeiTipBean detail) {
		// A null detail leaves both labels and money unchanged.
		if(detail!=null){
			money=detail.money;
			jiaofei_time.setText("缴费时间："+detail.date);
			jiaofei_jine.setText("缴费金额："+detail.money+"（元）");
		}
	}

	@JavascriptInterface
	private void setUpWebview() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.requestFocus();
		// The URL is the JIAOFEI_DETAIL prefix followed directly by the token, then the id as a
		// query parameter.
		webview.loadUrl(Constant.JIAOFEI_DETAIL+LoginInfo.getToken()+"&id="+id);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

}
