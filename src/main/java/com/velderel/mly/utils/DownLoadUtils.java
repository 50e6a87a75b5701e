/*
 * Downloads an image from a URL into the app's picture folder, adds it to the system gallery, and
 * then reports the download to the server. downLoadByUrl stores the context in a static field that
 * changeState later reads, so changeState depends on downLoadByUrl having run first. The download
 * callback drives the progress dialog: it is shown on start, updated while loading, and dismissed
 * on success, failure or cancel.
 */
package com.velderel.mly.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.FileUtils;
import com.common.util.MyUrlUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.io.File;
import java.io.FileNotFoundException;

public class DownLoadUtils {

	/**
	 * Static and shared by all downloads; each progress callback replaces it with a new thread.
	 */
	static Thread progressThread = null;
	/**
	 * Overwritten by every downLoadByUrl call and read by changeState when it builds its request.
	 */
	private static Context mContext = null;

	public static void downLoadByUrl(final Context pcontext, String ad_url,
			final ProgressDialog mProgressDialog, final TextView is_down,
			final String m_id) {
		mContext = pcontext;
		
		HttpUtils http = new HttpUtils();

		// 先报存到本地，然后存到相册
		int idx = ad_url.lastIndexOf("/");
		// Name is a "yyyy-MM-dd HH:mm:ss" stamp plus the last URL path segment, so the extension
		// stays last. Repeated downloads of one URL therefore get different names. With no "/",
		// idx is -1 and the whole string is used.
		final String fileName = TimeUtils.getCurrentTime()
				+ ad_url.substring(idx + 1);
		http.download(MyUrlUtils.getFullURL(ad_url),
				FileUtils.getPicPath() + "/" + fileName, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {

						try {
							// Copies the saved file into the MediaStore image table. A missing
							// file is only logged, and the rest of the success path still runs.
							MediaStore.Images.Media.insertImage(
									pcontext.getContentResolver(),
									FileUtils.getPicPath() + "/"
											+ fileName, fileName, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						Uri uri = Uri
								.parse("file://"
										+ FileUtils.getPicPath()
										+ "/" + fileName);
						// Asks the media scanner to index the file at its real path so that
						// gallery apps can see it.
						pcontext.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								uri));

						is_down.setText("已下载");
						// The server is told about the download only here, after a successful
						// download.
						DownLoadUtils.changeState(m_id);
						CommonToast.makeText(pcontext, "恭喜您下载成功。");
						mProgressDialog.dismiss();

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						CommonToast.makeText(pcontext, "很遗憾，下载失败了。");
						mProgressDialog.dismiss();
					}

					@Override
					public void onLoading(final long total,
							final long current,
							final boolean isUploading) {
						mProgressDialog.setMax(100);
						progressThread = new Thread() {

							@Override
							public void run() {
								// The percentage is computed in long arithmetic before the cast,
								// so large byte counts do not overflow int. For example, current
								// 50 and total 200 give 25.
								mProgressDialog.setProgress((int) ((current * 100) / total));
							}

						};
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						progressThread.start();// 开启线程
						// Only the static reference is cleared; the thread that was just started
						// still runs to completion.
						if (isUploading == false) {
							progressThread = null;
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						mProgressDialog.show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						mProgressDialog.dismiss();
					}
				});
	}

	/**
	 * Posts the login token and the item id. Both the success and error handlers only pass the
	 * response on to the base class.
	 */
	protected static void changeState(String m_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", m_id);

		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/recson/download_sub", // 接口方法地址
				params, mContext) {

			@Override
			public void onParseSuccess(
					GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
			}

			@Override
			public void onParseError(
					GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};
	}
}
