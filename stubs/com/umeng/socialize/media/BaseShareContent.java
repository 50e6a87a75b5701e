// Stand-in for Umeng share's share-content base (no share service here): title, text, image and link of one share.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String title = "";
	private String shareContent = "";
	private String targetUrl = "";

	/** the platform this content is meant for */
	public abstract SHARE_MEDIA getTarget();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareImage(UMImage image) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
