/*
 * Chooses a folder for saved photos once, when the class loads, and writes bitmaps into it as JPEG
 * at quality 90.
 */
package com.velderel.mly.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.velderel.mly.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的保存目录（应用自己的图片目录，不需要存储权限）
 */
public class FileUtils {

	/**
	 * Computed once. If the application instance is not yet available, it falls back to
	 * "mly/photo" under external storage.
	 */
	public static String SDPATH = picDir();

	private static String picDir() {
		Context app = BaseApplication.getinstance();
		File dir = null;
		if (app != null) {
			dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// getExternalFilesDir gives null when external storage is unavailable, so the app's
			// internal files folder is used instead.
			if (dir == null) {
				dir = new File(app.getFilesDir(), "photo");
			}
		} else {
			dir = new File(Environment.getExternalStorageDirectory(), "mly/photo");
		}
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			// The mkdirs result is ignored. If the folder cannot be created, the file open below
			// throws and the IOException is logged.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			// The bitmap itself is unchanged; only the file gets the JPEG data.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e("FileUtils", "保存图片失败 " + picName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
