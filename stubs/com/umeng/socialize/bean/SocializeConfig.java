// Stand-in for Umeng share's SocializeConfig (no share service here): which platforms the share panel lists.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
	/** platforms whose handler called addToSocialSDK */
	private static final Set<SHARE_MEDIA> added = EnumSet.noneOf(SHARE_MEDIA.class);
	private final List<SHARE_MEDIA> chosen = new ArrayList<SHARE_MEDIA>();
	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public static void addPlatform(SHARE_MEDIA platform) {
		added.add(platform);
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		chosen.clear();
		chosen.addAll(Arrays.asList(platforms));
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	/** the chosen platforms (all added ones when none were chosen) that a handler added and none removed */
	public List<SHARE_MEDIA> getShown() {
		List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA p : chosen.isEmpty() ? new ArrayList<SHARE_MEDIA>(added) : chosen) {
			if (added.contains(p) && !removed.contains(p)) {
				shown.add(p);
			}
		}
		return shown;
	}
}
