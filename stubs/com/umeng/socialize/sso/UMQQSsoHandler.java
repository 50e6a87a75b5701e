// Stand-in for Umeng share's UMQQSsoHandler (no share service here): makes QQ a platform of the share panel.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
