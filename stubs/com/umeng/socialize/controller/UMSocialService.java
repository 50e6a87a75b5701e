// Stand-in for Umeng share's UMSocialService (no share service here): takes the content and shows the chosen platforms in a list dialog.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps share content per platform and lists the shown platforms in a dialog; unlike Umeng, whose
 * openShare sends the content, a tap here only toasts it, and forceLogin is ignored.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private BaseShareContent first;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTarget(), content);
		if (first == null) {
			first = content;
		}
	}

	/** Shows the platforms; a tap tells what would go to that platform. */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> shown = config.getShown();
		String[] names = new String[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).toString();
		}
		new AlertDialog.Builder(activity)
				.setTitle(first == null ? "分享" : "分享：" + first.getTitle())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SHARE_MEDIA p = shown.get(which);
						BaseShareContent c = contents.containsKey(p) ? contents.get(p) : first;
						String text = c == null ? "" : c.getShareContent() + " " + c.getTargetUrl();
						Toast.makeText(activity, p + "：" + text, Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
