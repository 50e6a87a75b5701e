/*
 * Shows one activity's detail page in a WebView and lets the user share it. onCreate reads the
 * activity id from the launching intent, then setUpWebview loads the page with the login token and
 * that id. Tapping the share icon first registers the QQ, QZone and WeChat handlers, then sets the
 * WeChat and Moments content, limits the panel to three platforms and opens it. Every share target
 * URL carries the id but not the token.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.login.entity.LoginInfo;

//活动详情
public class DetailHuoDong extends Activity {

    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.top_right_share)
    private ImageView top_right_share;

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    private Context mContext;
    /**
     * Activity id from the intent extra "id". It is used in the page URL and in every share target
     * URL.
     */
    private String id;

    // 友盟分享服务
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.fm_huodong_webview);
        mContext = this;
        // The launching intent must carry extras. getExtras() returns null when none were put, and
        // this line would then throw.
        id=getIntent().getExtras().getString("id");
        ViewUtils.inject(this);
        tv_title.setText("活动详情");
        setUpWebview();
    }

    @OnClick({R.id.top_back, R.id.top_right_share, })
    public void mClick(View v) {
        if (v.getId() == R.id.top_back) {
            AppManager.getInstance().killTopActivity();
        }
        // Order matters here. Handlers are registered first and content is attached to the service
        // next; only then is the panel restricted and opened, so it shows with the content already
        // set.
        if (v.getId() == R.id.top_right_share) {
            //分享底板文件内容设置
            configPlatforms();
            // 设置分享内容
            setShareContent();
            // The panel lists only these three platforms; the QQ handler added in configPlatforms
            // is not among them.
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE);
            mController.openShare(this, false);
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
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.requestFocus();
        // For id "7" the request is HUODONG_DETAIL + "?token=" + the token + "&id=7". The token is
        // read from LoginInfo at the moment of loading.
        webview.loadUrl(Constant.HUODONG_DETAIL + "?token=" + LoginInfo.getToken() + "&id=" + id);
        // 重写 WebViewClient
        webview.setWebViewClient(new WebViewClient() {

            // 当点击链接时,走这个函数
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed inside the page is loaded into this same WebView. Returning
                // true marks the URL as handled here, so no other app is asked to open it.
                view.loadUrl(url);
                return true;
            }

        });
    }

    /**
     * 设置分享内容
     */
    private void setShareContent() {

        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle("天使之窗");
        weixinContent.setShareContent("天使之窗（班级活动）");
        UMImage image = new UMImage(this,
                R.drawable.ic_launcher);
        // 设置分享图片
        weixinContent.setShareImage(image);
        // The shared link has only the id, e.g. HUODONG_DETAIL + "?id=7", so recipients do not get
        // the token.
        weixinContent.setTargetUrl(Constant.HUODONG_DETAIL+ "?id=" + id);

        // 微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle("天使之窗");
        circleMedia.setShareContent("天使之窗（班级活动）");
        circleMedia.setTargetUrl(Constant.HUODONG_DETAIL+ "?id=" + id);
        // 设置图片
        UMImage image2 = new UMImage(this,
                R.drawable.ic_launcher);
        circleMedia.setShareImage(image2);
        // Two separate content objects are set, one per WeChat target, so each platform gets its
        // own title, text, image and link.
        mController.setShareMedia(weixinContent);
        mController.setShareMedia(circleMedia);
    }

    /**
     * 分享底板文件内容设置
     */
    private void configPlatforms() {
        // 移除腾讯
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        // QQ handlers are added before the WeChat ones, and both sets are registered again on
        // every share tap.
        addQQQZonePlatform();
        addWXPlatform();
    }

    /**
     * 添加微信
     */
    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId,
                appSecret);

        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(
                this, appId,
                appSecret);
        // Uses the same credentials as the first handler; setToCircle(true) makes this one post to
        // Moments rather than to a chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

    }

    /**
     * 添加qq、qq空间
     */
    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持，并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                this, appId, appKey);
        // Only the QQ handler gets a title; the QZone handler below is given just the target URL.
        qqSsoHandler.setTitle("天使之窗");
        qqSsoHandler.setTargetUrl(Constant.HUODONG_DETAIL+ "?id=" + id);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                this, appId, appKey);
        qZoneSsoHandler.setTargetUrl(Constant.HUODONG_DETAIL+ "?id=" + id);
        qZoneSsoHandler.addToSocialSDK();
    }


}
