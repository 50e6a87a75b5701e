/*
 * One service type entry: an id and a title, kept as raw strings.
 */
package com.velderel.mly.entity;

public class Ftype {
	public String id;
	public String title;
	// {"id":"服务类型id",
	// "title":"服务类型名称"}
}
