// Stand-in for Umeng share's UMServiceFactory (no share service here): hands out the share controller.
package com.umeng.socialize.controller;

public final class UMServiceFactory {
	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
