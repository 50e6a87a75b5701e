/*
 * Serializable wrapper for one homework response: the child's name, the school and teacher names,
 * plus a list of daily homework records. Gson-style parsing is expected to fill the public fields
 * directly, because there are no constructors or setters. Home is a non-static inner class, so
 * each record keeps a reference to its enclosing HomeWorkBean.
 */
package com.velderel.mly.entity;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String bbname;
	/**
	 * Because Home is a non-static inner class, serializing a Home also writes its outer
	 * HomeWorkBean. That is why the outer class must also be Serializable.
	 */
	public List<Home> info;
	public String schoolname;
	public String teacher;

	// "info":[{"act":"家庭今日表现" ,
	// "bean":"豆子数" ,
	// "class_id":"班级id" ,
	// "contents":"老师点评" ,
	// "date":"时间" ,
	// "files":"作业文件" ,
	// "id":"作业id" ,
	// "parents":"家长id" ,
	// "school_id":"学校id" }],
	// "schoolname":"学校名" ,
	// "teacher":"老师名" ,
	// "bbname":"宝贝乳名"}

	public class Home implements Serializable {
		private static final long serialVersionUID = 2L; //父类和子类都需要标记序列化

		public String act;
		public String bean;
		public String class_id;
		public String contents;
		public String date;
		public String files;
		public String id;
		public String parents;
		public String school_id;
	}
}
