/*
 * Builds the account menu. Which entries are shown depends on whether the stored user's child_id
 * is other than "0", and only in that case is the profile fetched to fill the nickname, role and
 * phone. The share link is fetched on each create and kept in ShareUrl; the invite entry registers
 * the Umeng WeChat and QQ handlers and opens the share panel with that link. Each other entry
 * starts its own activity. Logout resets the stored isLogin flag and then opens the login screen,
 * and Back asks for confirmation before exiting the whole app.
 */
package com.velderel.mly.parent.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.DownLoadUrl;
import com.velderel.mly.login.LoginMainFragment;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.login.entity.UserInfo;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

public class CartActivity extends FragmentActivity {
	@ViewInject(R.id.ll_logined_container)
	private LinearLayout ll_logined_container;
	@ViewInject(R.id.tv_nick)
	private TextView tv_nick;
	@ViewInject(R.id.tv_shenfen)
	private TextView tv_shenfen;
	@ViewInject(R.id.change_psd)
	private LinearLayout change_psd;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.me_remember)
	private LinearLayout me_remember;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.me_yijian)
	private LinearLayout me_yijian;
	@ViewInject(R.id.me_jiaofei)
	private LinearLayout me_jiaofei;
	@ViewInject(R.id.me_yaoqing)
	private LinearLayout me_yaoqing;
	@ViewInject(R.id.line1)
	private LinearLayout line1;
	@ViewInject(R.id.me_change_baobei)
	private LinearLayout me_change_baobei;
	@ViewInject(R.id.my_baobei)
	private LinearLayout my_baobei;
	@ViewInject(R.id.logout)
	private TextView logout;
	private Context mContext;
	/**
	 * Null until the catinfo reply; filled only for users whose stored child_id is not "0".
	 */
	private UserInfo userinfo = null;
	/**
	 * The private "LoginInfo" preferences file; this screen writes only isLogin, on logout.
	 */
	private SharedPreferences mSharePreferences;
	/**
	 * Null until the friendssharp reply succeeds; its android field is the link used as the target
	 * URL for both WeChat and QQ.
	 */
	private DownLoadUrl ShareUrl;
	/**
	 * Umeng service under the descriptor "com.umeng.share"; handlers and share content are
	 * attached to it before openShare.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_me);
		AppManager.getInstance().addActivity(this);
		// Must run before the setVisibility calls below, because the injected fields are null
		// until then.
		ViewUtils.inject(this);
		// Assigned before any request, since every HttpPost here is given mContext.
		mContext = this;
		mSharePreferences = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		// A child_id of "0" is the case setuserinfo labels 游客. The profile block, line1,
		// change-child and me_remember entries are hidden, and catinfo is never requested, so
		// tv_nick and the others keep their layout text.
		if ("0".equals(LoginInfo.getUser().child_id)) {
			ll_logined_container.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			me_change_baobei.setVisibility(View.GONE);
			me_remember.setVisibility(View.GONE);
		} else {
			initUserData();
			ll_logined_container.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			me_change_baobei.setVisibility(View.VISIBLE);
			me_remember.setVisibility(View.VISIBLE);
		}
		// Fetched in both branches, so the invite entry works for guests and parents alike.
		getshareurl();
	}

	private void getshareurl() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<DownLoadUrl>>("/index.php/lsuperz/recson/friendssharp", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<DownLoadUrl> response, String result) {
				if ("10000".equals(response.code)) {
					// Stored only on success; on failure ShareUrl stays null and the invite tap
					// does nothing.
					ShareUrl = response.resultCode;
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}
		};

	}

	private void initUserData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<UserInfo>>("/index.php/lsuperz/userinfo/catinfo", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
				if ("10000".equals(response.code)) {
					userinfo = response.resultCode;
					setuserinfo(userinfo);
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}
		};
	}

	protected void setuserinfo(UserInfo userinfo) {
		tv_nick.setText(userinfo.nickname);
		// Same "0" test as onCreate, applied here to the freshly fetched child_id.
		if ("0".equals(userinfo.child_id)) {
			tv_shenfen.setText("游客");
		} else {
			tv_shenfen.setText("家长");
		}
		tv_phone.setText(userinfo.mobile);
	}

	@OnClick({ R.id.me_jiaofei, R.id.my_baobei, R.id.change_psd, R.id.me_yijian, R.id.me_change_baobei, R.id.logout,
			R.id.me_remember, R.id.me_yaoqing })
	public void myClick(View view) {
		if (view.getId() == R.id.me_jiaofei) {
			Intent in = new Intent(mContext, JiaoFeiManager.class);
			startActivity(in);
		} else if (view.getId() == R.id.my_baobei) {
			Intent in = new Intent(mContext, BaoBeiActivity.class);
			startActivity(in);
		} else if (view.getId() == R.id.change_psd) {
			Intent in = new Intent(mContext, ChangePsdActivity.class);
			startActivity(in);
		} else if (view.getId() == R.id.me_yijian) {
			Intent in = new Intent(mContext, YiJianXiangActivity.class);
			startActivity(in);
		} else if (view.getId() == R.id.me_change_baobei) {
			Intent in = new Intent(mContext, ChangeBaoBeiActivity.class);
			startActivity(in);
		} else if (view.getId() == R.id.logout) {
			SharedPreferences.Editor editor = mSharePreferences.edit();
			editor.putBoolean("isLogin", false);
			// commit writes synchronously, so the flag is stored before the login screen starts.
			editor.commit();
			Intent in = new Intent(mContext, LoginMainFragment.class);
			startActivity(in);
		} else if (view.getId() == R.id.me_remember) {
			Intent in = new Intent(mContext, ProblemActivity.class);
			startActivity(in);

		} else if (view.getId() == R.id.me_yaoqing && ShareUrl != null) {
			// Platforms and content are set on every tap, because both read ShareUrl, which
			// arrives after onCreate; until it has arrived the tap does nothing.
			configPlatforms();
			setShareContent();
			// Limits the panel to WEIXIN and QQ, after configPlatforms has registered their
			// handlers.
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);
			mController.openShare(this, false);

		}
	}

	private void setShareContent() {
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle("天使之窗");
		weixinContent.setShareContent("如果此链接无法正常下载，请复制到其他浏览器进行下载！");
		// The launcher icon is the share image; setTargetUrl reads ShareUrl.android, which myClick
		// guarantees is non-null.
		UMImage image = new UMImage(mContext, R.drawable.ic_launcher);
		weixinContent.setShareImage(image);
		weixinContent.setTargetUrl(ShareUrl.android);
		mController.setShareMedia(weixinContent);

	}

	private void configPlatforms() {
		// Runs on every tap, so TENCENT is removed again and new handler objects are registered
		// each time.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		addQQQZonePlatform();
		addWXPlatform();

	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		// A second handler with setToCircle(true) adds the WeChat moments target next to the chat
		// target, using the same credentials.
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(CartActivity.this, appId, appKey);
		qqSsoHandler.setTitle("天使之窗");
		// Only the QQ handler gets a title and the target URL; the QZone handler below is given
		// just the credentials.
		qqSsoHandler.setTargetUrl(ShareUrl.android);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(CartActivity.this, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit prompt; confirming exits through AppManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		CommonDialog dialog = new CommonDialog(CartActivity.this, 2, "确认", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().AppExit(CartActivity.this);
			}
		}, null, "提示", "确认退出程序?");
		dialog.show();
		// Returning true consumes Back, so the default handling never finishes the activity; the
		// dialog decides instead.
		return true;
		}
		// Every key other than Back keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}

}
