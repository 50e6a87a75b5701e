// Stand-in for xUtils 2's HttpHandler (the library is not served by a registry): a running request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	public enum State {
		STARTED, CANCELLED
	}

	private volatile State mState = State.STARTED;
	private final RequestCallBack<T> mCallBack;

	public HttpHandler(RequestCallBack<T> callBack) {
		mCallBack = callBack;
	}

	public State getState() {
		return mState;
	}

	/**
	 * 取消后只回调onCancelled（在调用的线程）
	 */
	public void cancel() {
		if (mState != State.CANCELLED) {
			mState = State.CANCELLED;
			mCallBack.onCancelled();
		}
	}
}
