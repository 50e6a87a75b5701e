// Stand-in for the backend's school paths (schoolinfo/*, contact_notoken, notes_page): cities, school lists, contacts, notices, mailbox.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 城市、学校列表（SchoolBean）、学校联系方式（School）、校园公告（GongGaoBean）、园长信箱 */
class SchoolRoutes {
	static final String[] SCHOOL = { "address", "contact", "contents", "email", "file", "id", "mobile", "name",
			"region_1", "region_2", "time" };

	static void register(StubServer s) {
		s.api("/index.php/lsuperz/schoolinfo/getCity", SchoolRoutes::cities);
		s.api("/index.php/lsuperz/schoolinfo/ispositiongetall", SchoolRoutes::byCity);
		s.api("/index.php/lsuperz/schoolinfo/goschoolwhere", SchoolRoutes::byCity);
		s.api("/index.php/lsuperz/schoolinfo/getrecommended", r -> schoolList(r, r.store.where("schools", "recommend", "1")));
		s.api("/index.php/lsuperz/schoolinfo/getstarschool", r -> schoolList(r, r.store.where("schools", "star", "1")));
		s.api("/index.php/lsuperz/recson/contact_notoken", SchoolRoutes::contact);
		s.api("/index.php/lsuperz/childinfo/catschool", SchoolRoutes::mySchool);
		s.api("/index.php/lsuperz/schoolinfo/getannouncementbb", SchoolRoutes::myNotices);
		s.api("/index.php/lsuperz/recson/notes_page", SchoolRoutes::schoolNotices);
		s.api("/index.php/lsuperz/schoolinfo/delannouncementbbnotsee", SchoolRoutes::hideNotice);
		s.api("/index.php/lsuperz/schoolinfo/addIns", SchoolRoutes::mailbox);
	}

	/** 省份及其下的城市（CityBean） */
	private static Object cities(Req r) {
		String[] keys = { "defaults", "id", "name", "sort", "tag", "upid" };
		JsonArray a = new JsonArray();
		for (JsonObject p : r.store.all("cities")) {
			JsonObject o = r.pick(p, keys);
			JsonArray child = new JsonArray();
			if (p.has("child")) {
				for (var c : p.getAsJsonArray("child")) {
					child.add(r.pick(c.getAsJsonObject(), keys));
				}
			}
			o.add("child", child);
			a.add(o);
		}
		return a;
	}

	/** {city, size, p}：城市名带不带“市”都行，省名也可 */
	private static Object byCity(Req r) {
		String city = place(r.need("city", "请先选择城市"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : r.store.all("schools")) {
			if (place(Store.s(s, "region_2")).equals(city) || place(Store.s(s, "region_1")).equals(city)) {
				list.add(s);
			}
		}
		return schoolList(r, list);
	}

	private static String place(String name) {
		return name.trim().replaceAll("(市|省)$", "");
	}

	/** 一页学校（SchoolBean） */
	private static Object schoolList(Req r, List<JsonObject> schools) {
		JsonArray a = r.picks(r.page(schools), SCHOOL);
		for (var e : a) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("schooltype", Store.s(r.store.byId("schools", Store.s(o, "id")), "schooltype"));
		}
		return a;
	}

	/** {school_id}：学校的电话、邮箱、地址（School） */
	private static Object contact(Req r) {
		JsonObject school = r.store.byId("schools", r.need("school_id", "缺少学校编号"));
		if (school == null) {
			throw new Fail("没有找到该学校");
		}
		return r.pick(school, SCHOOL);
	}

	/** {token[, name]}：宝贝所在的学校（School）；带 name 时按学校名查 */
	private static Object mySchool(Req r) {
		if (!r.get("name").isEmpty()) {
			for (JsonObject s : r.store.all("schools")) {
				if (Store.s(s, "name").contains(r.get("name"))) {
					return r.pick(s, SCHOOL);
				}
			}
			throw new Fail("没有找到该学校");
		}
		return r.pick(school(r), SCHOOL);
	}

	static JsonObject school(Req r) {
		return r.store.byId("schools", Store.s(r.child(), "school_id"));
	}

	/** {token, p}：宝贝学校的公告，删掉的不再出现；status "1" 已读 "0" 未读 */
	private static Object myNotices(Req r) {
		JsonObject user = r.user();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : r.store.where("notices", "school_id", Store.s(r.child(), "school_id"))) {
			if (!Store.marked(user, "hidden", Store.s(n, "id"))) {
				list.add(n);
			}
		}
		return notices(r, list, user);
	}

	/** {pageindex, school_id}：某学校的公告 */
	private static Object schoolNotices(Req r) {
		return notices(r, r.store.where("notices", "school_id", r.need("school_id", "缺少学校编号")),
				r.store.userByToken(r.get("token")));
	}

	private static JsonArray notices(Req r, List<JsonObject> list, JsonObject user) {
		JsonArray a = new JsonArray();
		for (JsonObject n : r.page(Store.newestFirst(list, "ctime"))) {
			JsonObject o = r.pick(n, "ctime", "id", "school_id", "title");
			o.addProperty("status", user != null && Store.marked(user, "read", Store.s(n, "id")) ? "1" : "0");
			a.add(o);
		}
		return a;
	}

	/** {token, id}：不再看这条公告（班级活动列表也用它删活动） */
	private static Object hideNotice(Req r) {
		JsonObject user = r.user();
		String id = r.need("id", "缺少编号");
		if (r.store.byId("notices", id) == null && r.store.byId("activities", id) == null) {
			throw new Fail("该信息不存在");
		}
		Store.mark(user, "hidden", id);
		r.msg = "删除成功";
		return "";
	}

	/** {token, content}：给园长写信 */
	private static Object mailbox(Req r) {
		JsonObject user = r.user();
		JsonObject school = school(r);
		String content = r.need("content", "内容不能为空");
		r.store.add("mailbox", Store.obj("school_id", Store.s(school, "id"), "user_id", Store.s(user, "id"),
				"content", content, "time", Store.now()));
		r.msg = "信件已送达" + Store.s(school, "name") + "园长信箱";
		return "";
	}
}
