// Stand-in for xUtils 2's HttpUtils (the library is not served by a registry): real HTTP over HttpURLConnection,
// run on a worker thread, with every callback posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private int mTimeOut = 15 * 1000;

	public void configCurrentHttpCacheExpiry(long expiry) {
		// 不缓存：每个请求都去服务器
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * Unlike xUtils, which reports upload and response-reading progress through onLoading, send in
	 * this stub never calls onLoading; only download does, and then always with isUploading false.
	 */
	public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>(callBack);
		start(handler, callBack, new Task<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T run(HttpHandler<T> h) throws IOException {
				HttpURLConnection conn = open(method, url, params);
				return (T) new String(readAll(conn), "UTF-8");
			}
		});
		return handler;
	}

	/**
	 * 下载到 target；autoResume 续传已有的部分，autoRename 用服务器给的文件名
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>(callBack);
		start(handler, callBack, new Task<File>() {
			@Override
			public File run(HttpHandler<File> h) throws IOException {
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(mTimeOut);
				conn.setReadTimeout(mTimeOut);
				long done = autoResume && file.exists() ? file.length() : 0;
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					throw new IOException("HTTP " + code);
				}
				if (code != 206) {
					done = 0;
				}
				String disposition = conn.getHeaderField("Content-Disposition");
				if (autoRename && disposition != null && disposition.contains("filename=")) {
					String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
					file = new File(file.getParentFile(), name);
				}
				long total = done + Math.max(conn.getContentLength(), 0);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						progress(h, callBack, Math.max(total, done), done);
					}
				} finally {
					out.close();
					in.close();
				}
				return file;
			}
		});
		return handler;
	}

	private interface Task<T> {
		T run(HttpHandler<T> handler) throws IOException;
	}

	private <T> void start(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final Task<T> task) {
		// This stub calls onStart at once on the caller's thread, before send or download returns,
		// while xUtils calls it later on the main thread once the background task begins.
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					final T result = task.run(handler);
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final IOException e) {
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private <T> void progress(HttpHandler<T> handler, final RequestCallBack<T> callBack, final long total,
			final long current) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static void post(final HttpHandler<?> handler, final Runnable r) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (handler.getState() != HttpHandler.State.CANCELLED) {
					r.run();
				}
			}
		});
	}

	private HttpURLConnection open(HttpMethod method, String url, RequestParams params) throws IOException {
		Map<String, String> fields = params == null ? null : params.getFields();
		Map<String, File> files = params == null ? null : params.getFiles();
		if (method == HttpMethod.GET && fields != null && !fields.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + encode(fields);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(mTimeOut);
		conn.setReadTimeout(mTimeOut);
		conn.setRequestMethod(method.name());
		if (method == HttpMethod.GET) {
			return conn;
		}
		conn.setDoOutput(true);
		if (files == null || files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((fields == null ? "" : encode(fields)).getBytes("UTF-8"));
			out.close();
			return conn;
		}
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return conn;
	}

	private static String encode(Map<String, String> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
