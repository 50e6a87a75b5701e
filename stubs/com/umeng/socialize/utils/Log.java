// Stand-in for Umeng share's utils.Log (no share service here): writes to the Android log.
package com.umeng.socialize.utils;

public final class Log {
	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
