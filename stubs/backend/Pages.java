// Stand-in for the backend's H5 pages (the URLs of constant/Constant, the carousel and invite pages): plain HTML built from the state.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** H5 页面：学校介绍/联系/标签、活动、问题、缴费、萌宝、规则、公告、系统消息、轮播图、邀请 */
class Pages {
	private static final String P = "/index.php/lsuperz/";

	static void register(StubServer s) {
		s.page(P + "recson/aboutus", Pages::about);
		s.page(P + "recson/contactus", Pages::contact);
		s.page(P + "recson/tags", Pages::tags);
		s.page(P + "recson/actily", r -> item(r, "activities", "overtime", "contents", "截止："));
		s.page(P + "recson/problem", Pages::problem);
		s.page(P + "recson/paycostreminditem_h5", Pages::fee);
		s.page(P + "recson/lovelyitem", r -> item(r, "posts", "time", "contents", ""));
		s.page(P + "recson/pay_text", r -> html("充值规则", p(Store.s(r.store.settings(), "pay_rules"))));
		s.page(P + "recson/hongqis", r -> html("红旗规则", p(Store.s(r.store.settings(), "flag_rules"))));
		s.page(P + "recson/notes", r -> readItem(r, "notices", "content"));
		s.page(P + "recson/note_item", r -> readItem(r, "notices", "content"));
		s.page(P + "recson/sysremindeitem", r -> readItem(r, "sysmsgs", "content"));
		s.page(P + "other/shufflingitem", r -> item(r, r.store.byId("carousel", r.get("id")) != null ? "carousel" : "guide", "", "content", ""));
		s.page(P + "other/invite", Pages::invite);
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}"
				+ "img{max-width:100%}.t{color:#999;font-size:13px}</style></head><body><h2>" + esc(title) + "</h2>"
				+ body + "</body></html>";
	}

	private static String p(String text) {
		return "<p>" + esc(text) + "</p>";
	}

	private static String img(Req r, String paths) {
		StringBuilder sb = new StringBuilder();
		for (String u : r.images(paths).split(",")) {
			if (!u.isEmpty()) {
				sb.append("<p><img src=\"").append(esc(u)).append("\"></p>");
			}
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 秒数显示成 yyyy-MM-dd HH:mm */
	private static String when(String seconds) {
		try {
			return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
					.format(Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	private static String missing() {
		return html("提示", p("内容不存在或已删除"));
	}

	private static JsonObject school(Req r) {
		return r.store.byId("schools", r.get("school_id"));
	}

	private static String about(Req r) {
		JsonObject s = school(r);
		return s == null ? missing() : html(Store.s(s, "name"), img(r, Store.s(s, "file")) + p(Store.s(s, "contents"))
				+ p("地址：" + Store.s(s, "address")));
	}

	private static String contact(Req r) {
		JsonObject s = school(r);
		return s == null ? missing() : html("联系我们", p(Store.s(s, "name")) + p("联系人：" + Store.s(s, "contact"))
				+ p("电话：" + Store.s(s, "mobile")) + p("邮箱：" + Store.s(s, "email")) + p("地址：" + Store.s(s, "address")));
	}

	private static String tags(Req r) {
		JsonObject s = school(r);
		StringBuilder sb = new StringBuilder("<ul>");
		if (s != null && s.has("tags")) {
			for (JsonElement t : s.getAsJsonArray("tags")) {
				sb.append("<li>").append(esc(t.getAsString())).append("</li>");
			}
		}
		for (JsonObject t : r.store.all("services")) {
			sb.append("<li>").append(esc(Store.s(t, "title"))).append("</li>");
		}
		return html(s == null ? "服务类型" : Store.s(s, "name"), sb.append("</ul>").toString());
	}

	/** 一条带标题、图片、正文、时间的内容 */
	private static String item(Req r, String list, String timeKey, String textKey, String timeLabel) {
		JsonObject o = r.store.byId(list, r.get("id"));
		if (o == null) {
			return missing();
		}
		String time = timeKey.isEmpty() ? "" : "<p class=\"t\">" + esc(timeLabel + when(Store.s(o, timeKey))) + "</p>";
		return html(Store.s(o, "title"), time + img(r, Store.s(o, o.has("file") ? "file" : "files")) + p(Store.s(o, textKey)));
	}

	/** 公告、系统消息：看过即已读（有 token 时记在该用户，系统消息也记在收信人） */
	private static String readItem(Req r, String list, String textKey) {
		JsonObject o = r.store.byId(list, r.get("id"));
		if (o == null) {
			return missing();
		}
		JsonObject user = r.store.userByToken(r.get("token"));
		if (user == null) {
			user = r.store.byId("users", Store.s(o, "parent_id"));
		}
		if (user != null) {
			Store.mark(user, "read", Store.s(o, "id"));
		}
		String key = o.has("ctime") ? "ctime" : "time";
		return html(Store.s(o, "title"), "<p class=\"t\">" + esc(when(Store.s(o, key))) + "</p>" + p(Store.s(o, textKey)));
	}

	private static String problem(Req r) {
		JsonObject q = r.store.byId("questions", r.get("id"));
		if (q == null) {
			StringBuilder sb = new StringBuilder();
			for (JsonObject o : r.store.all("questions")) {
				sb.append("<h4>").append(esc(Store.s(o, "title"))).append("</h4>").append(p(Store.s(o, "answer")));
			}
			return html("常见问题", sb.toString());
		}
		return html(Store.s(q, "title"), p(Store.s(q, "answer")) + "<p class=\"t\">" + esc(Store.s(q, "teacher")) + "</p>");
	}

	private static String fee(Req r) {
		JsonObject f = r.store.byId("fees", r.get("id"));
		if (f == null) {
			return missing();
		}
		JsonObject child = r.store.byId("children", Store.s(f, "child_id"));
		return html(Store.s(f, "title"), p("宝贝：" + Store.s(child, "realname")) + p("金额：" + Store.s(f, "money") + " 元")
				+ p("截止日期：" + Store.s(f, "date")) + p("状态：" + (Store.s(f, "status").equals("1") ? "已缴费" : "未缴费")));
	}

	private static String invite(Req r) {
		JsonObject u = r.store.byId("users", r.get("id"));
		return html("邀请您加入", p((u == null ? "好友" : Store.s(u, "nickname")) + "邀请您一起使用家园通，随时了解孩子在园的点滴。")
				+ p("下载：" + (r.get("os").equals("ios") ? "App Store" : "Android 应用商店")));
	}
}
