// Stand-in for Umeng share's QZoneSsoHandler (no share service here): makes QZone a platform of the share panel.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
