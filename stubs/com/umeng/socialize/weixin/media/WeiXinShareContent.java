// Stand-in for Umeng share's WeiXinShareContent (no share service here): content meant for a WeChat chat.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.WEIXIN;
	}
}
