/*
 * Holds app-wide constants: the app keys, the picture folder name, the bottom tab labels, and web
 * page URLs built on MyUrlUtils.base_url. It also keeps screen metrics that are plain static
 * fields.
 */
package com.velderel.mly.constant;

import com.common.util.MyUrlUtils;

public class Constant {
	/********API KEY ANDT APP_ID START********/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	/********API KEY ANDT APP_ID END********/
	/**
	 * 图片存放的文件夹名称
	 */
	public static final String PATHNAME = "MLY_PIC";
	/**
	 * Tab labels in display order: home, campus, reminders, mine.
	 */
	public static final String[] BOT_TEXTS = new String[] { "首页", "校区", "提醒", "我的" };
	/**
	 * Each URL is base_url plus a fixed path, built once when the class loads; those ending in "="
	 * expect the caller to append the query value.
	 */
	public static final String SCHOOL_JIESHAO = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/aboutus?school_id=";
	public static final String HUODONG_DETAIL = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/actily";
	public static final String LIANXIWOMEN = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/contactus?school_id=";
	public static final String TYPE = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/tags?school_id=";
	public static final String PROBLEM_DETAIL = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/problem?token=";
	public static final String JIAOFEI_DETAIL =  MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/paycostreminditem_h5?token=";
	public static final String DETAIL_MENGBAO = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/lovelyitem?id=";
	public static final String CHONGZHIGUIZE = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/pay_text";
	public static final String HONGQIGUIZE = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/hongqis";
	public static final String GONGGAO = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/notes?token=";
	public static final String GAOGAO2 = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/note_item?id=";
	public static final String DETAIL_SYS = MyUrlUtils.base_url
			+ "index.php/lsuperz/recson/sysremindeitem?id=";
	public static final String DETAIL_KEYE = "";
	/**
	 * Not final, so other code can overwrite these defaults at run time.
	 */
	public static int SCREEN_HEIGHT = 800;
	public static int SCREEN_WIDTH = 480;
	public static float SCREEN_DENSITY = 1.5f;
}
