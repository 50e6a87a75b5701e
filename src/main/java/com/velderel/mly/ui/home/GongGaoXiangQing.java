/*
 * Shows a notice page in a WebView together with the school's phone, email and address. onCreate
 * reads the notice id and loads the page, then posts the school id to a contact endpoint. When the
 * reply's code is "10000", its School object fills the three text views. Tapping the phone number
 * asks for confirmation in a dialog, then places the call.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.umeng.socialize.utils.Log;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.entity.School;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

/**
 * 公告详情
 */
public class GongGaoXiangQing extends Activity  {
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.school_phone)
    private TextView school_phone;
    @ViewInject(R.id.school_address)
    private TextView school_address;
    @ViewInject(R.id.school_email)
    private TextView school_email;

    /**
     * Notice id from the extra "shid", appended to the page URL.
     */
    private String id;
    /**
     * School contact data from the last successful reply; it stays null until then.
     */
    private School bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_inschool_jieshao);
        AppManager.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // The extra "shid" is the notice id in the page URL; "school_id" is for the contact request.
        id = getIntent().getExtras().getString("shid");
        tv_title.setText("公告详情");
        setUpWebview();
        initmsg();
        initListener();
    }

    private void initListener() {
        school_phone.setOnClickListener(new View.OnClickListener() {
            // Held in the outer listener so that the confirm button's listener, created inside the
            // same call, can dismiss it.
            private CommonDialog dialog;

            @Override
            public void onClick(View v) {
                dialog = new CommonDialog(GongGaoXiangQing.this, 2, "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once, without the dialer asking first, and needs
                        // the CALL_PHONE permission. The number is read at the moment of
                        // confirming, so if the contact reply has not arrived yet, it is whatever
                        // the view shows then.
                        Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + school_phone.getText().toString().trim()));
                        startActivity(in);
                        dialog.dismiss();
                    }
                }, null, "提示", "是否拨打电话:" + school_phone.getText().toString().trim());
                dialog.show();
            }
        });
    }

    private void initmsg() {
        RequestParams params = new RequestParams();
        // No token is sent here. The school id comes from the extra "school_id", and getExtras()
        // must not be null.
        params.addBodyParameter("school_id", getIntent().getExtras().getString("school_id"));
        new HttpPost<GsonObjModel<School>>("/index.php/lsuperz/recson/contact_notoken", params, this) {
            @Override
            public void onParseError(GsonObjModel<String> response,
                                     String result) {
                // mContext resolves to a member of HttpPost, because this activity declares no
                // field of that name.
                CommonToast.makeText(mContext, response.message);
            }

            @Override
            public void onParseSuccess(GsonObjModel<School> response,
                                       String result) {
                super.onParseSuccess(response, result);
                if ("10000".equals(response.code)) {
                    // The School payload travels in the reply's resultCode field.
                    bean = response.resultCode;
                    setdata();
                } else {
                    CommonToast.makeText(mContext, response.message);
                }
            }
        };
    }

    protected void setdata() {
        school_phone.setText(bean.mobile);
        school_email.setText(bean.email);
        school_address.setText(bean.address);
    }

    @OnClick({R.id.top_back, })
    public void mClick(View v) {
        if (v.getId() == R.id.top_back) {
            AppManager.getInstance().killTopActivity();
        }
    }

    @JavascriptInterface
    private void setUpWebview() {
        // 启用支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webview.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webview.getSettings().setBuiltInZoomControls(true);
        // 扩大比例的缩放
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.requestFocus();
        // The logged URL leaves out the token.
        Log.e("====",Constant.GONGGAO+"&id="+id);
        // 调用loadUrl方法为WebView加入链接
        webview.loadUrl(Constant.GONGGAO + LoginInfo.getToken() + "&id=" + id);

        // 重写 WebViewClient
        webview.setWebViewClient(new WebViewClient() {

            // 当点击链接时,走这个函数
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page open in this WebView. Returning true keeps them from being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

        });
    }

}
