/*
 * Both constructors pass the URL, optional parameters and context to HttpBase, set POST as the
 * method, then call onInit.
 */
package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * POST请求：构造后即发送，结果在onParseSuccess里
 *
 * @param <T>
 */
public class HttpPost<T> extends HttpBase<T> {

	public HttpPost(String URL, Context context) {
		super(URL, context);
		// Assigned before onInit, so the method is already in place when onInit runs inside the
		// constructor.
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}

	public HttpPost(String URL, RequestParams params, Context context) {
		super(URL, params, context);
		mHttpMethod = HttpRequest.HttpMethod.POST;
		onInit();
	}
}
