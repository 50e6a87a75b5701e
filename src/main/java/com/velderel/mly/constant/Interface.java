package com.velderel.mly.constant;

/**
 * 接口地址
 *
 */
public class Interface {
	/**
	 * 登陆
	 */
	public static final String LOGIN = "/index.php/lsuperz/userinfo/login";
	/**
	 * 发送验证码
	 */
	public static final String GETCODE = "/index.php/lsuperz/userinfo/setcaptcha";
	/**
	 * 考勤记录
	 */
	public static final String KAOQINJILU = "/index.php/lsuperz/recson/signs";
	/**
	 * 游客登陆
	 */
	public static final String LOGIN_TOURIST = "/index.php/lsuperz/userinfo/adduser";

	/**
	 * 获取萌宝列表（游客模式）
	 */
	public static final String MENGBAOTOURIST = "/index.php/lsuperz/recson/lovely_list";
	/**
	 * 明星学校
	 */
	public static final String MINGXING_SCHOOL = "/index.php/lsuperz/schoolinfo/getstarschool";
	/**
	 * 轮播图地址
	 */
	public static final String LUNBO = "/index.php/lsuperz/other/getshuffling";
	/**
	 * 查考勤地址
	 */
	public static final String QUANQIN = "/index.php/lsuperz/recson/signs_list";
	/**
	 * 商城列表
	 */
	public static final String BANK = "/index.php/lsuperz/mall/getallmall";
	/**
	 * 商城列表
	 */
	public static final String BANK2 = "/index.php/lsuperz/mall/getallmall1";
	/**
	 * 根据学校ID得到学校列表
	 */
	public static final String GETSCHOOL = "/index.php/lsuperz/childinfo/catschool";
	/**
	 * 添加宝贝--》根据学校名字搜索
	 */
	public static final String GETSCHOOLBYCHILD = "/index.php/lsuperz/childinfo/catschool";
	/**
	 * 修改宝贝
	 */
	public static final String CHANGECHILD = "/index.php/lsuperz/childinfo/catmorebb";
	/**
	 * 添加宝贝
	 */
	public static final String GETCHILD = "/index.php/lsuperz/childinfo/catbabybaby";
	/**
	 * 查询最新作业
	 */
	public static final String GETHOMEWORK = "/index.php/lsuperz/childinfo/homeworkall";
	/**
	 * 获取课程表、作息表
	 */
	public static final String GETKECHENGBIAO = "/index.php/lsuperz/classinfo/inschoolgetsourorac";
	/**
	 * 查询交费提醒
	 */
	public static final String JIAOFEI = "/index.php/lsuperz/recson/paycostremind";
	/**
	 * 增加监护人
	 */
	public static final String ADDPARENT = "/index.php/lsuperz/recson/guardian_add";
	/**
	 * 删除监护人
	 */
	public static final String DELPARENT = "/index.php/lsuperz/recson/guardian_del";
	/**
	 * 获取分享链接
	 */
	public static final String GETSHAREURL = "/index.php/lsuperz/recson/friendssharp";
	/**
	 * 修改监护人
	 */
	public static final String CHANGEJIANHU = "/index.php/lsuperz/recson/guardian_edit";
	/**
	 * 查询我的金豆
	 */
	public static final String GETMYACCOUNT = "/index.php/lsuperz/seesystem/realtimewallet";
	/**
	 * 查询提醒
	 */
	public static final String GETSYSTIP = "/index.php/lsuperz/seesystem/getmsglist";
	/**
	 * 老师信息
	 */
	public static final String CLASS_TEACHER = "/index.php/lsuperz/recson/teacher";
	/**
	 * 查询未读提醒数量
	 */
	public static final String GETTIPNUM = "/index.php/lsuperz/seesystem/countmsgall";
	/**
	 * 获取用户信息
	 */
	public static final String GETUSERINFO = "/index.php/lsuperz/userinfo/catinfo";
	/**
	 * 活动
	 */
	public static final String HUODONG_HOME = "/index.php/lsuperz/recson/activity";
	/**
	 * 修改密码
	 */
	public static final String CHANGE_PSD = "/index.php/lsuperz/userinfo/passwdedit";
	/**
	 * 重置密码
	 */
	public static final String RESET_PSD = "/index.php/lsuperz/userinfo/editpasswd";
	/**
	 * 查询宝贝
	 */
	public static final String GETALLCHILD = "/index.php/lsuperz/childinfo/getmybb";
	/**
	 * 更新宝贝信息
	 */
	public static final String UPDATACHILD = "/index.php/lsuperz/childinfo/updatebb";
	/**
	 * 查询金豆兑换比例
	 */
	public static final String GETRATE = "/index.php/lsuperz/lcashtransactions/currencyconversionjdgetrul";
	/**
	 * 获取所有城市信息
	 */
	public static final String ALLCITY = "/index.php/lsuperz/schoolinfo/getCity";
	/**
	 * 查询奖励类型
	 */
	public static final String GETREWARD = "/index.php/lsuperz/childinfo/getreward";
	/**
	 * 问题反馈-》平台
	 */
	public static final String FEADBACK_PINGTAI = "/index.php/lsuperz/schoolinfo/systemaddIns";
	/**
	 * 问题反馈-》学校
	 */
	public static final String FEADBACK_XUEXIAO = "/index.php/lsuperz/schoolinfo/addIns";
	/**
	 * 申请提现
	 */
	public static final String TIXIAN = "/index.php/lsuperz/seesystem/withdrawal";
	/**
	 * 所有监护人
	 */
	public static final String ALLJIANHU = "/index.php/lsuperz/recson/guardian";
	/**
	 * 提交作业
	 */
	public static final String SUBMIT_HOMEWORK = "/lsuperz/childinfo/savehomework";
	/**
	 * 推荐学校
	 */
	public static final String TUIJIAN_SCHOOL = "/index.php/lsuperz/schoolinfo/getrecommended";
	/**
	 * 支付宝支付
	 */
	public static final String PAY_ZHIFU = "/index.php/lsuperz/recson/pay";
	/**
	 * 提交特殊需求服务
	 */
	public static final String SUBMIT_SERVICE = "/index.php/lsuperz/classinfo/addspecialdemandpic";
	/**
	 * 特殊需求服务列表
	 */
	public static final String SERVICELIST = "/index.php/lsuperz/classinfo/getspecialdemandpicjd";
	/**
	 * 特殊需求列表
	 */
	public static final String TESHU_LIST = "/index.php/lsuperz/classinfo/listspecialdemand";
	/**
	 * 删除特殊需求服务
	 */
	public static final String DEL_TESHU = "/index.php/lsuperz/classinfo/delspecialdemand";
	/**
	 * 购买
	 */
	public static final String PAY_GOODS = "/index.php/lsuperz/mall/buy";
	/**
	 * 申请加课
	 */
	public static final String PAY_JIAKE = "/index.php/lsuperz/classinfo/appyclass";
	/**
	 * 改变提醒阅读状态
	 */
	public static final String CHANGE_STATE = "/index.php/lsuperz/recson/download_sub";
	/**
	 * 微信支付
	 */
	public static final String PAY_WEIXIN = "/index.php/lsuperz/recson/weixinpay";
	/**
	 * 支付宝缴费
	 */
	public static final String JIAOFEI_ZHIFUBAO = "/index.php/lsuperz/recson/paycost_alipay";
	/**
	 * 微信缴费
	 */
	public static final String JIAOFEI_WEIXIN = "/index.php/lsuperz/recson/paycost_weixinpay";
	/**
	 * 金豆兑换
	 */
	public static final String CHANGEJINDOU = "/index.php/lsuperz/lcashtransactions/currencyconversionjd";
	/**
	 * 金豆纪录
	 */
	public static final String JINDOU_JILU = "/index.php/lsuperz/seesystem/duihuanlog";
	/**
	 * 金豆纪录2
	 */
	public static final String JINDOU_JILU2 = "/index.php/lsuperz/recson/integralmain";
	
	/**
	 * 查询某个家长所有 未读 班级公告的数量
	 */
	public static final String GET_COUNT = "/index.php/lsuperz/download/getdimg";
	
	/**
	 * 查询班级空间图片列表
	 */
	public static final String CLASS_KONGJIAN = "/index.php/lsuperz/recson/album";

	/**
	 * 查询班级空间一张图集详情
	 */
	public static final String PIC_LIST = "/index.php/lsuperz/recson/albumlist";
	/**
	 * 判断是否下载下来了
	 */
	public static final String IS_DOWNLOAD = "/index.php/lsuperz/download/dimg";
	/**
	 * 点开班级空间详情下载下来
	 */
	public static final String IS_DOWNIMAGE = "/index.php/lsuperz/recson/download_status";
	
	/**
	 * 问题反馈
	 */
	public static final String FEADBACK_PINGTAI2 = "/index.php/lsuperz/recson/opinion_add";

	/**
	 * 变更头像
	 */
	public static final String CHANGE_IMG = "/index.php/lsuperz/recson/avatar_update";

	/**
	 * 缴费详情
	 */
	public static final String JIAOFEI_DETAIL = "/index.php/lsuperz/recson/paycostreminditem";
	/**
	 * 图片详情
	 */
	public static final String PIC_DEATIL = "/index.php/lsuperz/recson/albumlistitem";
	/**
	 * 发布动态
	 */
	public static final String MENGBAO_FABU = "/index.php/lsuperz/community/release";
	/**
	 * 动态列表
	 */
	public static final String MENGBAO = "/index.php/lsuperz/community/gelist";
	/**
	 * 删除宝贝公告
	 */
	public static final String DEL_GONGGAO = "/index.php/lsuperz/schoolinfo/delannouncementbbnotsee";
	/**
	 * 获取homework
	 */
	public static final String GET_HOMEWORK_TODAY = "/index.php/lsuperz/childinfo/homework";
	/**
	 * 公告列表
	 */
	public static final String GONGGAO_LIST = "/index.php/lsuperz/schoolinfo/getannouncementbb";
	/**
	 * 所有菜谱
	 */
	public static final String SHIPU = "/index.php/lsuperz/recson/foods";

	/**
	 * 引导页
	 */
	public static final String YINDAOYE = "/index.php/lsuperz/seesystem/guideparent";
	/**
	 * 所有问题
	 */
	public static final String PROBLEM = "/index.php/lsuperz/schoolinfo/getscproblems";
	/**
	 * 请假
	 */
	public static final String QINGJIA = "/index.php/lsuperz/childinfo/leaveup";
	/**
	 * 通过电话查询学校
	 */
	public static final String GETPHONE = "/index.php/lsuperz/recson/contact_notoken";
	/**
	 * 根据位置获取学校列表
	 */
	public static final String GETSCHOOLLISTBYCITY = "/index.php/lsuperz/schoolinfo/ispositiongetall";
	/**
	 * 通过城市查询城市下所有的学校
	 */
	public static final String GETSCHOOLBTCITY = "/index.php/lsuperz/schoolinfo/goschoolwhere";
	/**
	 * 公告分页列表
	 */
	public static final String GONGGAO2 = "/index.php/lsuperz/recson/notes_page";
}
