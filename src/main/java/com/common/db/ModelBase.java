/*
 * Holds only the checked flag, false by default, for one row in a management list.
 */
package com.common.db;

/**
 * 管理列表里的一条数据，mCheck 表示是否被勾选。
 */
public class ModelBase {
	public boolean mCheck = false;
}
