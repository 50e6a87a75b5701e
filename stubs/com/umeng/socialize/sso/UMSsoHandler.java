// Stand-in for Umeng share's platform handler base (no share service here): adding a handler lets the share panel list its platform.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	protected abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(getPlatform());
	}
}
