/*
 * Queries MediaStore external images, newest modified first, as rows of id, path and folder name.
 * getImages turns every row into an ImageItem. getBuckets groups rows by folder in a
 * LinkedHashMap, so folders come in the order of their newest image. Each call runs a fresh query,
 * so items from two calls are different objects even for the same file.
 */
package com.velderel.mly.photo.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读手机里的图片
 */
public class ImageStore {

	/**
	 * 全部图片，新的在前
	 */
	public static List<ImageItem> getImages(Context context) {
		List<ImageItem> list = new ArrayList<ImageItem>();
		for (String[] row : query(context)) {
			list.add(item(row));
		}
		return list;
	}

	/**
	 * 按文件夹分组，文件夹按其中最新的图片排序
	 */
	public static List<ImageBucket> getBuckets(Context context) {
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		for (String[] row : query(context)) {
			// Rows with no folder name share a single bucket.
			String name = row[2] == null ? "" : row[2];
			ImageBucket bucket = map.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(name, bucket);
			}
			bucket.imageList.add(item(row));
			bucket.count++;
		}
		// LinkedHashMap keeps the order in which folders were first seen, which the sort below
		// makes newest first.
		return new ArrayList<ImageBucket>(map.values());
	}

	private static ImageItem item(String[] row) {
		ImageItem item = new ImageItem();
		item.setImageId(row[0]);
		item.setImagePath(row[1]);
		return item;
	}

	/** 每行：编号、路径、文件夹名；没有读图权限时为空 */
	private static List<String[]> query(Context context) {
		List<String[]> rows = new ArrayList<String[]>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				return rows;
			}
			int id = cursor.getColumnIndex(columns[0]);
			int data = cursor.getColumnIndex(columns[1]);
			// getColumnIndex returns -1 for a missing column, which is why bucket is checked
			// before it is read.
			int bucket = cursor.getColumnIndex(columns[2]);
			while (cursor.moveToNext()) {
				String path = cursor.getString(data);
				// Rows without a file path are skipped, because items are matched and decoded by
				// path.
				if (path == null) {
					continue;
				}
				rows.add(new String[] { cursor.getString(id), path, bucket < 0 ? null : cursor.getString(bucket) });
			}
		} catch (SecurityException e) {
			Log.e("ImageStore", "没有读取图片的权限", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rows;
	}
}
