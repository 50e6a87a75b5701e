// Stand-in for the backend's reminder paths (countmsgall, homeworkall, getreward, paycost*, pay, weixinpay, getmsglist): counts, homework, rewards, fees, system messages.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒：未读数（TipBean）、作业（HomeWorkBean）、奖励（RewardBean）、缴费（JiaoFeiTipBean，status "0" 未缴 "1" 已缴）、
 * 系统消息（SystemBean，read "1" 已读 "2" 未读）。列表里出现过的作业和奖励算已读，系统消息看过详情页算已读。
 * 支付只生成订单（支付宝订单串 / 微信 WeiXinBean），不会变成已缴。
 */
class TipRoutes {
	static void register(StubServer s) {
		s.api("/index.php/lsuperz/seesystem/countmsgall", TipRoutes::counts);
		s.api("/index.php/lsuperz/childinfo/homeworkall", TipRoutes::homework);
		s.api("/index.php/lsuperz/childinfo/getreward", TipRoutes::rewards);
		s.api("/index.php/lsuperz/recson/paycostremind", TipRoutes::fees);
		s.api("/index.php/lsuperz/recson/paycostreminditem", r -> r.pick(fee(r), "date", "id", "money", "status", "time", "title"));
		s.api("/index.php/lsuperz/recson/paycost_alipay", TipRoutes::alipay);
		s.api("/index.php/lsuperz/recson/pay", TipRoutes::alipay);
		s.api("/index.php/lsuperz/recson/paycost_weixinpay", TipRoutes::weixin);
		s.api("/index.php/lsuperz/recson/weixinpay", TipRoutes::weixin);
		s.api("/index.php/lsuperz/seesystem/getmsglist", TipRoutes::systemMessages);
	}

	/** {token}：五类未读数；游客没有 */
	private static Object counts(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		int homework = 0, rewards = 0, fees = 0, messages = 0;
		for (JsonObject h : homeworkOf(r, child)) {
			homework += Store.marked(user, "read", Store.s(h, "id")) ? 0 : 1;
		}
		for (JsonObject w : r.store.where("rewards", "child_id", Store.s(child, "id"))) {
			rewards += Store.marked(user, "read", Store.s(w, "id")) ? 0 : 1;
		}
		for (JsonObject f : r.store.where("fees", "child_id", Store.s(child, "id"))) {
			fees += Store.s(f, "status").equals("1") ? 0 : 1;
		}
		for (JsonObject m : messagesOf(r, user)) {
			messages += Store.marked(user, "read", Store.s(m, "id")) ? 0 : 1;
		}
		return Store.obj("zuoye", String.valueOf(homework), "jiangli", String.valueOf(rewards),
				"jiaofei", String.valueOf(fees), "renwu", "0", "xitong", String.valueOf(messages));
	}

	/** 班里到今天为止布置的作业，新的在前 */
	private static List<JsonObject> homeworkOf(Req r, JsonObject child) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject h : r.store.where("homework", "class_id", Store.s(child, "class_id"))) {
			if (Store.s(h, "date").compareTo(LocalDate.now().toString()) <= 0) {
				list.add(h);
			}
		}
		return Store.newestFirst(list, "date");
	}

	/** 学校名、老师、宝贝小名，再加 info 列表 */
	private static JsonObject head(Req r, JsonObject child) {
		JsonObject cls = ClassRoutes.classOf(r, child);
		return Store.obj("bbname", Store.s(child, "nickname"),
				"schoolname", Store.s(r.store.byId("schools", Store.s(child, "school_id")), "name"),
				"teacher", Store.s(cls, "teacher"));
	}

	/** {token, p} */
	private static Object homework(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		JsonObject o = head(r, child);
		JsonArray info = new JsonArray();
		for (JsonObject h : r.page(homeworkOf(r, child))) {
			info.add(ClassRoutes.homework(r, h, child));
			Store.mark(user, "read", Store.s(h, "id"));
		}
		o.add("info", info);
		return o;
	}

	/** {token, p}：小红花奖励；status 为列出前的已读状态 */
	private static Object rewards(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		JsonObject o = head(r, child);
		JsonArray info = new JsonArray();
		for (JsonObject w : r.page(Store.newestFirst(r.store.where("rewards", "child_id", Store.s(child, "id")), "time"))) {
			JsonObject x = r.pick(w, "child_id", "id", "num", "senddate", "senduser_id", "time", "type");
			x.addProperty("status", Store.marked(user, "read", Store.s(w, "id")) ? "1" : "0");
			info.add(x);
			Store.mark(user, "read", Store.s(w, "id"));
		}
		o.add("info", info);
		return o;
	}

	/** {token, pageindex, pagesize} */
	private static Object fees(Req r) {
		JsonObject child = r.child();
		return r.picks(r.page(Store.newestFirst(r.store.where("fees", "child_id", Store.s(child, "id")), "time")),
				"date", "id", "money", "status", "time", "title");
	}

	/** {token, id}：宝贝的一笔缴费 */
	static JsonObject fee(Req r) {
		JsonObject child = r.child();
		JsonObject fee = r.store.byId("fees", r.need("id", "缺少缴费编号"));
		if (fee == null || !Store.s(fee, "child_id").equals(Store.s(child, "id"))) {
			throw new Fail("该缴费信息不存在");
		}
		return fee;
	}

	private static JsonObject unpaidFee(Req r) {
		JsonObject fee = fee(r);
		if (Store.s(fee, "status").equals("1")) {
			throw new Fail("该费用已缴纳");
		}
		r.msg = "订单已生成";
		return fee;
	}

	/** {token, id}：支付宝订单串 */
	private static Object alipay(Req r) {
		JsonObject fee = unpaidFee(r);
		return "partner=\"" + Store.s(r.store.settings(), "alipay_partner") + "\"&out_trade_no=\"FEE" + Store.s(fee, "id")
				+ "-" + Store.now() + "\"&subject=\"" + Store.s(fee, "title") + "\"&total_fee=\"" + Store.s(fee, "money")
				+ "\"&notify_url=\"" + r.url("/index.php/lsuperz/recson/pay") + "\"";
	}

	/** {token, id}：微信预支付（WeiXinBean） */
	private static Object weixin(Req r) {
		JsonObject fee = unpaidFee(r);
		JsonObject s = r.store.settings();
		String nonce = LoginRoutes.md5(r.store.newId() + System.nanoTime()).substring(0, 16);
		String prepay = "wx" + Store.now() + Store.s(fee, "id");
		String times = Store.now();
		String sign = LoginRoutes.md5("appid=" + Store.s(s, "wx_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
				+ Store.s(s, "wx_mch_id") + "&prepayid=" + prepay + "&timestamp=" + times).toUpperCase();
		return Store.obj("appid", Store.s(s, "wx_appid"), "device_info", "APP", "mch_id", Store.s(s, "wx_mch_id"),
				"nonce_str", nonce, "sign", sign, "prepay_id", prepay, "times", times);
	}

	/** 发给本人或所有人（parent_id "0"）的系统消息，新的在前 */
	private static List<JsonObject> messagesOf(Req r, JsonObject user) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : r.store.all("sysmsgs")) {
			if (Store.s(m, "parent_id").equals(Store.s(user, "id")) || Store.s(m, "parent_id").equals("0")) {
				list.add(m);
			}
		}
		return Store.newestFirst(list, "time");
	}

	/** {token, p} */
	private static Object systemMessages(Req r) {
		JsonObject user = r.user();
		JsonArray a = new JsonArray();
		for (JsonObject m : r.page(messagesOf(r, user))) {
			JsonObject o = r.pick(m, "id", "parent_id", "time", "title");
			o.addProperty("read", Store.marked(user, "read", Store.s(m, "id")) ? "1" : "2");
			a.add(o);
		}
		return a;
	}
}
