/*
 * Holds the selected-image list shared by the album, preview and publish screens, plus a helper
 * that decodes bitmaps scaled down by powers of two.
 */
package com.velderel.mly.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * 已选图片（相册和拍照共用），以及按边长缩小读取图片
 */
public class Bimp {
	/** 已加载到网格的张数 */
	public static int max = 0;

	/** 当前选中的图片，发布页、相册、预览共用 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 读取 path 的图片，长边缩到不超过 maxSide 左右（按 2 的倍数缩小），读不出时返回 null
	 */
	public static Bitmap decode(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the size into opts, without loading pixels.
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Example: long side 4000 and maxSide 160 double the sample size to 16, because 4000/32 =
		// 125 is below 160, giving about 250 px. An unreadable file leaves outWidth at -1, the
		// loop never runs, and the decode below returns null.
		while (side / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
