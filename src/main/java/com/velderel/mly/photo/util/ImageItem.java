/*
 * One image's media id and file path, plus a bitmap that is decoded from the path when first
 * needed.
 */
package com.velderel.mly.photo.util;

import android.graphics.Bitmap;

/**
 * 一张图片：编号、文件路径、缩小后的位图
 */
public class ImageItem {
	private String imageId;
	private String imagePath;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 没设过位图时从路径读一张缩小的，读到后留着
	 */
	public Bitmap getBitmap() {
		// The first call decodes at 480. A null result is not kept, so each later call tries again
		// until a decode succeeds or setBitmap supplies one.
		if (bitmap == null) {
			bitmap = Bimp.decode(imagePath, 480);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
