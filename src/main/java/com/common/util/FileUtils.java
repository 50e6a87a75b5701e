/*
 * Keeps one static folder path, set by setWorkPath; getPicPath returns null until that call.
 */
package com.common.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存文件夹
 */
public class FileUtils {
	private static String sPicPath;

	/**
	 * 在程序的外部文件夹（没有时用内部）下建name文件夹
	 */
	public static void setWorkPath(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		// Null means external storage is not available.
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		// For an existing folder, mkdirs returns false, and the path is stored either way.
		dir.mkdirs();
		sPicPath = dir.getAbsolutePath();
	}

	public static String getPicPath() {
		return sPicPath;
	}
}
