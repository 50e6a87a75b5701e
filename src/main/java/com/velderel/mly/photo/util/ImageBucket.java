/*
 * One image folder: its name, its items and a count starting at zero.
 */
package com.velderel.mly.photo.util;

import java.util.List;

/**
 * 封装一个图片文件夹的信息
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
}
