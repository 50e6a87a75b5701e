/*
 * Two null-safe checks; matches() must cover the whole string, so any extra character fails.
 */
package com.common.util;

/**
 * 输入检查
 */
public class StringUtils {

	/**
	 * 11位手机号，1开头
	 */
	public static boolean CheckIsPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 密码6-16位字母或数字
	 */
	public static boolean CheckIsPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
