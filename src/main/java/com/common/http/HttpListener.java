package com.common.http;

/**
 * 请求解析成功的监听
 *
 * @param <T>
 */
public interface HttpListener<T> {
	void parserSuccess(T response, String result);
}
