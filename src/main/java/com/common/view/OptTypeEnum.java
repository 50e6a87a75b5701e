/*
 * Two constants choose whether a delete goes to the local database or to an HTTP request.
 */
package com.common.view;

/**
 * 管理列表的数据在哪里读取和删除：本地数据库，或通过 HTTP。
 */
public enum OptTypeEnum {
	OptType_Delete_DB,
	OptType_Delete_Http
}
