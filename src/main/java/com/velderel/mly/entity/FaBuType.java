package com.velderel.mly.entity;

import java.util.List;

public class FaBuType {
	public String absnum;
	public String msg;
	public String num;
	public List<Ftype> server;

	// {"msg": "success",
	// "num": "需求总数",
	// "absnum": "匹配的供应商数",
	// "server":[{"id":"服务类型id",
	// "title":"服务类型名称"}]}
}
