// Stand-in for Umeng share's CircleShareContent (no share service here): content meant for WeChat moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.WEIXIN_CIRCLE;
	}
}
