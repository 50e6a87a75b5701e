/*
 * base_url is a public static field, read by getFullURL each time it is called.
 */
package com.common.util;

/**
 * 服务器地址：系统属性 mly.base_url，默认本机
 */
public class MyUrlUtils {
	public static String base_url = System.getProperty("mly.base_url", "http://127.0.0.1:8080/");

	/**
	 * 接口路径（有无开头的"/"都可）拼上服务器地址；完整地址原样返回
	 */
	public static String getFullURL(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Example: "api/x" and "/api/x" both become base_url + "api/x", so base_url must end in
		// "/".
		return base_url + (url.startsWith("/") ? url.substring(1) : url);
	}
}
