// Stand-in for the backend's "me" paths (childinfo/catbabybaby etc., guardian*, avatar_update, opinions, problems, red flags, wallet, withdrawal, share).
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的：宝贝（BaoBeiBean）、监护人（JianHuRen）、意见反馈、常见问题（ProblemBean）、
 * 红旗（兑换比例、用余额兑换、记录 JinDouBean）、账户（AccountBean）、提现、分享链接（DownLoadUrl）
 */
class MeRoutes {
	private static final String[] GUARDIAN = { "family", "id", "mobile", "name" };
	private static final String[] FLAG_RECORD = { "console_jd", "console_reduce", "content", "ctime", "exchangenum",
			"goods_sn", "id", "num", "parent_id", "ratio", "rmbnum", "status", "user_id" };

	static void register(StubServer s) {
		s.api("/index.php/lsuperz/childinfo/catbabybaby", r -> child(r, r.child()));
		s.api("/index.php/lsuperz/childinfo/getmybb", MeRoutes::children);
		s.api("/index.php/lsuperz/childinfo/catmorebb", MeRoutes::switchChild);
		s.api("/index.php/lsuperz/childinfo/updatebb", MeRoutes::updateChild);
		s.api("/index.php/lsuperz/recson/avatar_update", MeRoutes::avatar);
		s.api("/index.php/lsuperz/recson/guardian", r -> r.picks(r.store.where("guardians", "child_id", Store.s(r.child(), "id")), GUARDIAN));
		s.api("/index.php/lsuperz/recson/guardian_add", r -> saveGuardian(r, false));
		s.api("/index.php/lsuperz/recson/guardian_edit", r -> saveGuardian(r, true));
		s.api("/index.php/lsuperz/recson/guardian_del", MeRoutes::deleteGuardian);
		s.api("/index.php/lsuperz/schoolinfo/systemaddIns", MeRoutes::opinion);
		s.api("/index.php/lsuperz/recson/opinion_add", MeRoutes::opinion);
		s.api("/index.php/lsuperz/schoolinfo/getscproblems", MeRoutes::problems);
		s.api("/index.php/lsuperz/lcashtransactions/currencyconversionjdgetrul", r -> Store.s(r.store.settings(), "rate"));
		s.api("/index.php/lsuperz/lcashtransactions/currencyconversionjd", MeRoutes::buyFlags);
		s.api("/index.php/lsuperz/recson/integralmain", r -> flagRecords(r, false));
		s.api("/index.php/lsuperz/seesystem/duihuanlog", r -> flagRecords(r, true));
		s.api("/index.php/lsuperz/seesystem/realtimewallet", MeRoutes::account);
		s.api("/index.php/lsuperz/seesystem/withdrawal", MeRoutes::withdraw);
		s.api("/index.php/lsuperz/recson/friendssharp", MeRoutes::shareUrl);
	}

	/** BaoBeiBean：guardian 里 phone 为手机号，type 为与宝贝的关系 */
	private static JsonObject child(Req r, JsonObject c) {
		JsonObject o = r.pick(c, "address", "avatar", "birth", "class_id", "flowers", "gender", "id", "nickname",
				"notice", "parents_id", "realname", "region", "school_id");
		o.addProperty("class_name", Store.s(ClassRoutes.classOf(r, c), "name"));
		o.addProperty("school", Store.s(r.store.byId("schools", Store.s(c, "school_id")), "name"));
		JsonArray guardians = new JsonArray();
		for (JsonObject g : r.store.where("guardians", "child_id", Store.s(c, "id"))) {
			guardians.add(Store.obj("name", Store.s(g, "name"), "phone", Store.s(g, "mobile"), "type", Store.s(g, "family")));
		}
		o.add("guardian", guardians);
		return o;
	}

	/** 本人的宝贝们 */
	private static List<JsonObject> mine(Req r) {
		List<JsonObject> list = new ArrayList<>();
		JsonObject user = r.user();
		if (user.has("children")) {
			for (JsonElement id : user.getAsJsonArray("children")) {
				list.add(r.store.byId("children", id.getAsString()));
			}
		}
		return list;
	}

	private static JsonObject mine(Req r, String id) {
		for (JsonObject c : mine(r)) {
			if (Store.s(c, "id").equals(id)) {
				return c;
			}
		}
		throw new Fail("没有找到这个宝贝");
	}

	private static Object children(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject c : mine(r)) {
			a.add(child(r, c));
		}
		if (a.size() == 0) {
			throw new Fail("您还没有绑定宝贝");
		}
		return a;
	}

	/** {token, bbid}：换当前宝贝 */
	private static Object switchChild(Req r) {
		JsonObject c = mine(r, r.need("bbid", "请选择宝贝"));
		r.user().addProperty("child_id", Store.s(c, "id"));
		r.msg = "已切换到" + Store.s(c, "realname");
		return child(r, c);
	}

	/** {token, bbid, nickname, notice} */
	private static Object updateChild(Req r) {
		JsonObject c = mine(r, r.need("bbid", "请选择宝贝"));
		c.addProperty("nickname", r.need("nickname", "昵称不能为空"));
		c.addProperty("notice", r.get("notice"));
		r.msg = "保存成功";
		return "";
	}

	/** {token, avatar 图片}：当前宝贝的新头像，resultCode 为它的地址 */
	private static Object avatar(Req r) {
		JsonObject c = r.child();
		Req.Upload u = r.files.get("avatar");
		if (u == null && !r.files.isEmpty()) {
			u = r.files.values().iterator().next();
		}
		if (u == null || u.bytes.length == 0) {
			throw new Fail("请选择头像图片");
		}
		c.addProperty("avatar", r.store.saveUpload(u));
		r.msg = "头像已更新";
		return r.images(Store.s(c, "avatar"));
	}

	/** {token, name, mobile, family[, id]}：加或改当前宝贝的监护人 */
	private static Object saveGuardian(Req r, boolean edit) {
		JsonObject c = r.child();
		JsonObject g = null;
		if (edit) {
			g = r.store.byId("guardians", r.need("id", "缺少监护人编号"));
			if (g == null || !Store.s(g, "child_id").equals(Store.s(c, "id"))) {
				throw new Fail("该监护人不存在");
			}
		}
		String name = r.need("name", "姓名不能为空");
		String mobile = r.need("mobile", "电话不能为空");
		String family = r.need("family", "关系不能为空");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		for (JsonObject o : r.store.where("guardians", "child_id", Store.s(c, "id"))) {
			if (o != g && Store.s(o, "mobile").equals(mobile)) {
				throw new Fail("该手机号已是监护人");
			}
		}
		if (g == null) {
			g = r.store.add("guardians", Store.obj("child_id", Store.s(c, "id")));
		}
		g.addProperty("name", name);
		g.addProperty("mobile", mobile);
		g.addProperty("family", family);
		r.msg = edit ? "修改成功" : "添加成功";
		return "";
	}

	/** {token, id} */
	private static Object deleteGuardian(Req r) {
		JsonObject c = r.child();
		JsonObject g = r.store.byId("guardians", r.need("id", "缺少监护人编号"));
		if (g == null || !Store.s(g, "child_id").equals(Store.s(c, "id"))) {
			throw new Fail("该监护人不存在");
		}
		r.store.remove("guardians", g);
		r.msg = "删除成功";
		return "";
	}

	/** {token, content|contents}：给平台的意见 */
	private static Object opinion(Req r) {
		JsonObject user = r.user();
		String text = r.first("content", "contents");
		if (text.isEmpty()) {
			throw new Fail("内容不能为空");
		}
		r.store.add("opinions", Store.obj("user_id", Store.s(user, "id"), "content", text, "time", Store.now()));
		r.msg = "提交成功，感谢您的反馈";
		return "";
	}

	/** {token}：平台的（school_id "0"）和宝贝学校的常见问题 */
	private static Object problems(Req r) {
		JsonObject child = r.store.child(r.user());
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject q : r.store.all("questions")) {
			if (Store.s(q, "school_id").equals("0") || child != null && Store.s(q, "school_id").equals(Store.s(child, "school_id"))) {
				list.add(q);
			}
		}
		return r.picks(list, "id", "school_id", "teacher", "time", "title");
	}

	/** {token, num}：用余额买红旗，num 个红旗付 num/比例 元 */
	private static Object buyFlags(Req r) {
		JsonObject user = r.user();
		int num = r.num("num", 0);
		if (num <= 0) {
			throw new Fail("请输入正确的红旗数量");
		}
		double rate = Store.d(r.store.settings(), "rate");
		double cost = Math.round(num * 100 / rate) / 100.0;
		double money = Store.d(user, "money");
		if (money < cost) {
			throw new Fail("余额不足：需要" + Store.money(cost) + "元，余额" + Store.money(money) + "元");
		}
		user.addProperty("money", Store.money(money - cost));
		r.store.flags(user, num, "红旗兑换：" + num + " 个红旗，支付 " + Store.money(cost) + " 元", Store.money(cost));
		r.msg = "兑换成功，现有" + Store.s(user, "flags") + "个红旗";
		return "";
	}

	/** {token, pageindex, pagesize}：红旗记录（onlyExchange 时只有兑换的） */
	private static Object flagRecords(Req r, boolean onlyExchange) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject f : r.store.where("flag_records", "user_id", Store.s(r.user(), "id"))) {
			if (!onlyExchange || Store.s(f, "kind").equals("exchange")) {
				list.add(f);
			}
		}
		return r.picks(r.page(Store.newestFirst(list, "ctime")), FLAG_RECORD);
	}

	/** {token}：小红花（当前宝贝）、红旗、余额 */
	private static Object account(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.store.child(user);
		return Store.obj("flowers", child == null ? "0" : Store.s(child, "flowers"), "jindounum", String.valueOf(Store.n(user, "flags")),
				"money", Store.money(Store.d(user, "money")));
	}

	/** {token, jiner, type 1支付宝 2银行卡 3微信, zhanghu, name, from} */
	private static Object withdraw(Req r) {
		JsonObject user = r.user();
		double amount;
		try {
			amount = Double.parseDouble(r.need("jiner", "提现金额不能为空"));
		} catch (NumberFormatException e) {
			throw new Fail("提现金额不正确");
		}
		if (amount <= 0) {
			throw new Fail("提现金额不能为0");
		}
		double money = Store.d(user, "money");
		if (amount > money) {
			throw new Fail("提现金额不能大于账户余额（" + Store.money(money) + "元）");
		}
		String type = r.get("type");
		if (!type.matches("[123]")) {
			throw new Fail("请选择提现方式");
		}
		String account = r.need("zhanghu", "提现账号不能为空");
		if (!type.equals("3")) {
			r.need("name", "姓名不能为空");
		}
		if (type.equals("2")) {
			r.need("from", "所属银行不能为空");
		}
		user.addProperty("money", Store.money(money - amount));
		r.store.add("withdrawals", Store.obj("user_id", Store.s(user, "id"), "jiner", Store.money(amount), "type", type,
				"zhanghu", account, "name", r.get("name"), "from", r.get("from"), "time", Store.now()));
		r.msg = "提现申请已提交，余额" + Store.s(user, "money") + "元";
		return "";
	}

	/** {token}：邀请页的地址 */
	private static Object shareUrl(Req r) {
		String page = r.url("/index.php/lsuperz/other/invite?id=" + Store.s(r.user(), "id"));
		return Store.obj("android", page + "&os=android", "ios", page + "&os=ios");
	}
}
