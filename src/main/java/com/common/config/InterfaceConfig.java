/*
 * Holds the relative request paths of the backend, each a PHP entry point selected by its
 * controller query parameter, for callers to join onto a base address. Some entries start with a
 * slash and others do not, so the join must handle both forms. TOUZIPRODUCT alone is a mutable
 * static and sits under a different path prefix; every other entry is a constant.
 */
package com.common.config;

public class InterfaceConfig {

	/**
	 * Not final, so any code may reassign it at run time, and later readers see the new path.
	 */
	public static String TOUZIPRODUCT = "golf/service/index.php?controller=financial";

	public static final String ADD = "api/service/index.php?controller=adlist";
	public static final String BMTABAY = "api/service/index.php?controller=bmtabay";
	/**
	 * Three entries carry this same label but point at three different controllers: bmcategory,
	 * bmcategorytwo and bmcontent.
	 */
	public static final String BMCATEGORY = "api/service/index.php?controller=bmcategory";// 馆码物品列表
	public static final String BMCATEGORYTWO = "api/service/index.php?controller=bmcategorytwo";// 馆码物品列表
	public static final String BMPRICE = "api/service/index.php?controller=bmpricetop";
	public static final String BMPRODUCT = "api/service/index.php?controller=bmcontent";// 馆码物品列表
	public static final String BMDETAIL = "api/service/index.php?controller=bmcxq";
	/**
	 * Both phone entries start with a slash, as do the login, register and address entries, while
	 * most others here do not.
	 */
	public static final String CHANGE_PHONE_1 = "/api/service/index.php?controller=unbind.phone";
	public static final String CHANGE_PHONE_2 = "/api/service/index.php?controller=bind.phone";
	public static final String CHANGE_NICKNAME = "api/service/index.php?controller=nicknameedit";
	public static final String COLLECTION_LIST = "api/service/index.php?controller=collectlist";
	public static final String CONFIRM_SHOUHUO = "api/service/index.php?controller=receipt";
	public static final String FEED_BACK = "api/service/index.php?controller=feedback";
	public static final String REFUND_CANCEL = "api/service/index.php?controller=refunddel";
	/**
	 * Shares the ctel controller with HOT_LINE; only the config parameter differs.
	 */
	public static final String CREDIT_RULE = "api/service/index.php?controller=ctel&config=integral";
	public static final String DELETE_ORDER = "api/service/index.php?controller=indentcel";
	/**
	 * COMMENT_LIST holds the identical string, so either name reaches the same controller.
	 */
	public static final String EVALUATE_LIST = "api/service/index.php?controller=evaluatelist";
	public static final String CONFIRM_FEFUND = "api/service/index.php?controller=userrefundok";
	public static final String FIND_REFUND = "api/service/index.php?controller=userrefundlist";
	public static final String GET_USERHEAD = "api/service/index.php?controller=usercontent";
	public static final String HOMEFRAGMENT = "/api/service/index.php?controller=getcategory";// 首页分类信息
	public static final String NEARBY_MERCHANT = "/api/service/index.php?controller=nearby.shops";
	public static final String HOT_LINE = "api/service/index.php?controller=ctel&config=tel";
	public static final String MAY_LIKE = "api/service/index.php?controller=likelist";
	public static final String ALLSHOP = "/api/service/index.php?controller=shop.list";
	// 我的温泉——积分信息
	public static final String POINT_LIST = "api/service/index.php?controller=pointslist";
	public static final String COUNT_DOWNTIME = "api/service/index.php?controller=count_down";
	public static final String PAY_ORDER = "api/service/index.php?controller=indentok";
	/**
	 * Same string as EVALUATE_LIST; PRODUCT_COMMENT below targets evaluate, without the list
	 * suffix.
	 */
	public static final String COMMENT_LIST = "api/service/index.php?controller=evaluatelist";
	public static final String PRODUCT_COMMENT = "api/service/index.php?controller=evaluate";
	public static final String COLLECTION_PRODUCT = "/api/service/index.php?controller=collect";
	public static final String LOGIN = "/api/service/index.php?controller=login";
	public static final String LOGOUT = "/api/service/index.php?controller=logout";
	public static final String ORDER_LIST = "/api/service/index.php?controller=indentlist";
	/**
	 * Uses the mt.area controller, with a dot-separated name like the address and register
	 * entries.
	 */
	public static final String AREA = "/api/service/index.php?controller=mt.area";
	/**
	 * SHOP targets product.list, while ALLSHOP targets shop.list.
	 */
	public static final String SHOP = "api/service/index.php?controller=product.list";
	// 我的温泉——乐享优惠
	public static final String MY_VOUCHER = "/api/service/index.php?controller=chit.userlist";// 我的优惠券
	public static final String OBTAIN_VOUCHER = "/api/service/index.php?controller=chit.user";// 领取优惠券
	public static final String GET_CODE = "/api/service/index.php?controller=getcode";
	public static final String ADD_ADDRESS = "/api/service/index.php?controller=add.address";
	public static final String Modify_ADDRESS = "/api/service/index.php?controller=update.address";
	public static final String Delete_ADDRESS = "/api/service/index.php?controller=delete.address";
	public static final String SHOW_ADDRESS = "/api/service/index.php?controller=show.address";
	
	public static final String SHOP_TUIJIAN = "api/service/index.php?controller=tuijian";
	
	// 登录注册
	public static final String REGISTER_3 = "/api/service/index.php?controller=register.validate.code";
	public static final String SUBMIT_REFUND = "api/service/index.php?controller=refund";
	/**
	 * The register numbers do not follow declaration order, since REGISTER_3 is declared first;
	 * each one targets its own register.* controller.
	 */
	public static final String REGISTER_1 = "/api/service/index.php?controller=register.userpass";
	public static final String REGISTER_2 = "/api/service/index.php?controller=register.upload";
	public static final String RESET_PWD = "/api/service/index.php?controller=reset.userpass";
	public static final String SEARCHBYUSERNAME = "/api/service/index.php?controller=usersearch";
	public static final String SEARCH_HXINFO = "/api/service/index.php?controller=search.hxinfo";
	public static final String SEARCH = "api/service/index.php?controller=search";
	/**
	 * SUBMIT_ORDER and PAY_ORDER use the indent and indentok controllers, which share the indent
	 * prefix with ORDER_LIST and DELETE_ORDER.
	 */
	public static final String SUBMIT_ORDER = "api/service/index.php?controller=indent";
	public static final String My_BALANCE = "/api/service/index.php?controller=get.userbalance";
	public static final String SEARCH_INFO = "/api/service/index.php?controller=search.info";
	public static final String UPLOAD_HEAD = "api/service/index.php?controller=headedit";
	public static final String USERJINGYAN = "api/service/index.php?controller=get.userjingyan";

}
