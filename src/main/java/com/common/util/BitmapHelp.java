/*
 * Each call starts a new thread that downloads and decodes the image, then posts the result to the
 * main thread. The view's tag holds the last requested URL, so a reused ImageView ignores replies
 * to older requests. Nothing is cached, so each call downloads again.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：先显示loadingRes，取到后显示图片，失败显示failRes
 */
public class BitmapHelp {
	/**
	 * Bound to the main looper, so the view updates run on the UI thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void displayOnImageView(Context context, final ImageView imageView, final String url,
			int loadingRes, final int failRes) {
		imageView.setImageResource(loadingRes);
		// Marks the latest request; the main-thread check below compares against it.
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// A relative path gets the server base; a full URL is used as given.
					HttpURLConnection conn = (HttpURLConnection) new URL(MyUrlUtils.getFullURL(url)).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A later call on the same view changed the tag, so this stale result is
						// dropped.
						if (!url.equals(imageView.getTag())) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else {
							imageView.setImageResource(failRes);
						}
					}
				});
			}
		}.start();
	}
}
