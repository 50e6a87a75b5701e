/*
 * Public fields with no logic, so a JSON mapper can fill them by name; T is the payload type.
 */
package com.common.http.model;

/**
 * 接口返回的数据：code为"10000"成功，"20000"出错，message为提示，resultCode为数据
 *
 * @param <T>
 */
public class GsonObjModel<T> {
	public String code;
	public String message;
	public T resultCode;
}
