// Stand-in for the backend's in-class paths (classinfo/*, savehomework, album/teacher/download, activity): timetable, homework, needs, albums, activities.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** 课程表与加课（KeBiaoBean）、作业、特殊需求（XuQiuBean、FaBuType）、班级相册（KongJianBean、PicBean）、班级活动（HuoDongBean） */
class ClassRoutes {
	static final String[] HOMEWORK = { "act", "bean", "class_id", "contents", "date", "files", "id", "parents", "school_id" };
	private static final String[] NEED = { "category_id", "child_id", "class_id", "connum", "contents", "file", "id",
			"parent_id", "school_id", "status", "time", "title" };

	static void register(StubServer s) {
		s.api("/index.php/lsuperz/classinfo/inschoolgetsourorac", ClassRoutes::timetable);
		s.api("/index.php/lsuperz/classinfo/appyclass", ClassRoutes::buyLesson);
		s.api("/lsuperz/childinfo/savehomework", ClassRoutes::submitHomework);
		s.api("/index.php/lsuperz/childinfo/savehomework", ClassRoutes::submitHomework);
		s.api("/index.php/lsuperz/childinfo/homework", r -> homeworkOn(r, LocalDate.now()));
		s.api("/index.php/lsuperz/classinfo/listspecialdemand", ClassRoutes::needs);
		s.api("/index.php/lsuperz/classinfo/delspecialdemand", ClassRoutes::deleteNeed);
		s.api("/index.php/lsuperz/classinfo/getspecialdemandpicjd", ClassRoutes::services);
		s.api("/index.php/lsuperz/classinfo/addspecialdemandpic", ClassRoutes::addNeed);
		s.api("/index.php/lsuperz/recson/album", ClassRoutes::albums);
		s.api("/index.php/lsuperz/recson/teacher", ClassRoutes::teacher);
		s.api("/index.php/lsuperz/recson/albumlist", ClassRoutes::photos);
		s.api("/index.php/lsuperz/recson/albumlistitem", ClassRoutes::photo);
		s.api("/index.php/lsuperz/recson/download_status", ClassRoutes::downloaded);
		s.api("/index.php/lsuperz/download/dimg", ClassRoutes::downloaded);
		s.api("/index.php/lsuperz/download/getdimg", r -> Store.s(r.store.settings(), "download_cost"));
		s.api("/index.php/lsuperz/recson/download_sub", ClassRoutes::download);
		s.api("/index.php/lsuperz/recson/activity", ClassRoutes::activities);
	}

	static JsonObject classOf(Req r, JsonObject child) {
		return r.store.byId("classes", Store.s(child, "class_id"));
	}

	/**
	 * {token, cattime yyyy-MM-dd}：那一天的课 sources（每节一行 [课程, 开始, 结束]；班级的 sources 每节一行、
	 * 周一到周五各一列，时间取 settings.lesson_times）、那一天的加课、那一天的作业
	 */
	private static Object timetable(Req r) {
		JsonObject child = r.child();
		JsonObject cls = classOf(r, child);
		LocalDate day = r.get("cattime").isEmpty() ? LocalDate.now() : Store.date(r.get("cattime"));
		if (day == null) {
			throw new Fail("日期格式不正确");
		}
		int weekday = day.getDayOfWeek().getValue();
		JsonObject o = new JsonObject();
		JsonArray plus = new JsonArray();
		for (JsonObject p : r.store.where("plus", "class_id", Store.s(cls, "id"))) {
			if (Store.n(p, "weekday") == weekday) {
				JsonObject m = r.pick(p, "bean", "end_time", "id", "name", "school_id", "sort", "start_time");
				m.addProperty("date", day.toString());
				plus.add(m);
			}
		}
		o.add("plus", plus);
		o.add("homework", homeworkOn(r, day));
		JsonArray sources = new JsonArray();
		JsonArray times = r.store.settings().has("lesson_times") ? r.store.settings().getAsJsonArray("lesson_times")
				: new JsonArray();
		JsonArray rows = cls != null && cls.has("sources") ? cls.getAsJsonArray("sources") : new JsonArray();
		for (int i = 0; i < rows.size() && weekday <= 5; i++) {
			JsonArray row = rows.get(i).getAsJsonArray();
			if (weekday <= row.size() && !row.get(weekday - 1).getAsString().isEmpty()) {
				JsonArray lesson = new JsonArray();
				lesson.add(row.get(weekday - 1).getAsString());
				JsonArray t = i < times.size() ? times.get(i).getAsJsonArray() : new JsonArray();
				lesson.add(t.size() > 0 ? t.get(0).getAsString() : "");
				lesson.add(t.size() > 1 ? t.get(1).getAsString() : "");
				sources.add(lesson);
			}
		}
		o.add("sources", sources);
		return o;
	}

	/** 某天的作业（HomeWorkInfo）；没有作业时各字段为 ""，isSubmit 为 false */
	private static JsonObject homeworkOn(Req r, LocalDate day) {
		JsonObject child = r.child();
		for (JsonObject hw : r.store.where("homework", "class_id", Store.s(child, "class_id"))) {
			if (Store.s(hw, "date").equals(day.toString())) {
				JsonObject o = homework(r, hw, child);
				o.addProperty("isSubmit", submission(r, hw, child) != null);
				return o;
			}
		}
		JsonObject o = r.pick(new JsonObject(), HOMEWORK);
		o.addProperty("isSubmit", false);
		return o;
	}

	/** 一条作业：contents 是老师布置的，act 与 files 是家长提交的（未提交时 files 为作业附件） */
	static JsonObject homework(Req r, JsonObject hw, JsonObject child) {
		JsonObject o = r.pick(hw, HOMEWORK);
		JsonObject sub = submission(r, hw, child);
		o.addProperty("act", Store.s(sub, "content"));
		o.addProperty("parents", Store.s(sub, "user_id"));
		if (sub != null) {
			o.addProperty("files", r.images(Store.s(sub, "files")));
		}
		return o;
	}

	private static JsonObject submission(Req r, JsonObject hw, JsonObject child) {
		for (JsonObject s : r.store.where("submissions", "homework_id", Store.s(hw, "id"))) {
			if (Store.s(s, "child_id").equals(Store.s(child, "id"))) {
				return s;
			}
		}
		return null;
	}

	/** {token, id}：用红旗购买加课，红旗不够时拒绝 */
	private static Object buyLesson(Req r) {
		JsonObject user = r.user();
		r.child();
		JsonObject plus = r.store.byId("plus", r.need("id", "缺少课程编号"));
		if (plus == null) {
			throw new Fail("该课程不存在");
		}
		if (Store.marked(user, "bought", Store.s(plus, "id"))) {
			throw new Fail("您已经购买过该课程");
		}
		int cost = Store.n(plus, "bean");
		if (Store.n(user, "flags") < cost) {
			throw new Fail("红旗不足：需要" + cost + "个，您只有" + Store.n(user, "flags") + "个");
		}
		r.store.flags(user, -cost, "购买加课：" + Store.s(plus, "name"), "0");
		Store.mark(user, "bought", Store.s(plus, "id"));
		r.msg = "购买成功，支付" + cost + "个红旗，剩余" + Store.s(user, "flags") + "个";
		return "";
	}

	/** {token, content, workid, img* 图片}：交作业，得到作业的红旗奖励（resultCode 为奖励数） */
	private static Object submitHomework(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		JsonObject hw = r.store.byId("homework", r.need("workid", "今天没有作业"));
		if (hw == null) {
			throw new Fail("该作业不存在");
		}
		if (submission(r, hw, child) != null) {
			throw new Fail("这份作业已经提交过了");
		}
		if (r.get("content").isEmpty() && r.files.isEmpty()) {
			throw new Fail("作业内容不能为空");
		}
		r.store.add("submissions", Store.obj("homework_id", Store.s(hw, "id"), "child_id", Store.s(child, "id"),
				"user_id", Store.s(user, "id"), "content", r.get("content"), "files", r.saveUploads(), "time", Store.now()));
		int reward = Store.n(hw, "bean");
		r.store.flags(user, reward, "提交作业奖励：" + Store.s(hw, "contents"), "0");
		r.msg = "提交成功";
		return String.valueOf(reward);
	}

	/** {token, size, p}：本人提的特殊需求 */
	private static Object needs(Req r) {
		JsonObject user = r.user();
		return r.picks(r.page(Store.newestFirst(r.store.where("needs", "parent_id", Store.s(user, "id")), "time")), NEED);
	}

	/** {token, id} */
	private static Object deleteNeed(Req r) {
		JsonObject user = r.user();
		JsonObject need = r.store.byId("needs", r.need("id", "缺少编号"));
		if (need == null || !Store.s(need, "parent_id").equals(Store.s(user, "id"))) {
			throw new Fail("该需求不存在");
		}
		r.store.remove("needs", need);
		r.msg = "删除成功";
		return "";
	}

	/** {token}：服务类型（FaBuType）；message 是发布页上的提示 */
	private static Object services(Req r) {
		JsonObject child = r.child();
		int num = r.store.where("needs", "school_id", Store.s(child, "school_id")).size();
		int absnum = r.store.all("services").size();
		JsonObject o = Store.obj("msg", "success", "num", String.valueOf(num), "absnum", String.valueOf(absnum));
		o.add("server", r.picks(r.store.all("services"), "id", "title"));
		r.msg = Store.s(r.store.settings(), "service_tip").replace("{num}", String.valueOf(num))
				.replace("{absnum}", String.valueOf(absnum));
		return o;
	}

	/** {token, title, contents, [type|category_id], 图片}：发布特殊需求 */
	private static Object addNeed(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		String title = r.need("title", "标题不能为空");
		String contents = r.need("contents", "内容不能为空");
		r.store.add("needs", Store.obj("parent_id", Store.s(user, "id"), "child_id", Store.s(child, "id"),
				"class_id", Store.s(child, "class_id"), "school_id", Store.s(child, "school_id"),
				"category_id", r.first("category_id", "type", "tid", "id"), "title", title, "contents", contents,
				"file", r.saveUploads(), "time", Store.now(), "status", "1", "connum", "0"));
		r.msg = "发布成功，老师会尽快处理";
		return "";
	}

	/** {token, pagesize, pageindex}：班级相册；read 为班里的宝贝数，sum 为照片数 */
	private static Object albums(Req r) {
		JsonObject child = r.child();
		int kids = r.store.where("children", "class_id", Store.s(child, "class_id")).size();
		JsonArray a = new JsonArray();
		for (JsonObject al : r.page(r.store.where("albums", "class_id", Store.s(child, "class_id")))) {
			JsonObject o = r.pick(al, "file", "id", "name");
			o.addProperty("read", String.valueOf(kids));
			o.addProperty("sum", String.valueOf(r.store.where("photos", "album_id", Store.s(al, "id")).size()));
			a.add(o);
		}
		return a;
	}

	/** {token}：班主任（TeacherBean） */
	private static Object teacher(Req r) {
		JsonObject cls = classOf(r, r.child());
		return Store.obj("avatar", r.images(Store.s(cls, "teacher_avatar")), "realname", Store.s(cls, "teacher"));
	}

	/** {token, id 相册, pagesize, pageindex} */
	private static Object photos(Req r) {
		r.user();
		JsonArray a = new JsonArray();
		for (JsonObject p : r.page(r.store.where("photos", "album_id", r.need("id", "缺少相册编号")))) {
			a.add(photo(r, p));
		}
		return a;
	}

	/** {token, id 相册, photo 照片} */
	private static Object photo(Req r) {
		r.user();
		JsonObject p = r.store.byId("photos", r.first("photo", "id"));
		if (p == null) {
			throw new Fail("该照片不存在");
		}
		return photo(r, p);
	}

	/** PicBean：associated 是照片里的宝贝 */
	private static JsonObject photo(Req r, JsonObject p) {
		JsonObject o = r.pick(p, "album_id", "file", "id", "text", "time");
		JsonArray names = new JsonArray();
		if (p.has("children")) {
			for (var id : p.getAsJsonArray("children")) {
				names.add(Store.obj("name", Store.s(r.store.byId("children", id.getAsString()), "realname")));
			}
		}
		o.add("associated", names);
		return o;
	}

	/** {token, id 照片}："1" 下载过，"0" 没有 */
	private static Object downloaded(Req r) {
		return Store.marked(r.user(), "downloaded", r.need("id", "缺少照片编号")) ? "1" : "0";
	}

	/** {token, id 照片}：记下载；第一次下载扣红旗 */
	private static Object download(Req r) {
		JsonObject user = r.user();
		String id = r.need("id", "缺少照片编号");
		if (r.store.byId("photos", id) == null) {
			throw new Fail("该照片不存在");
		}
		if (!Store.marked(user, "downloaded", id)) {
			int cost = Store.n(r.store.settings(), "download_cost");
			if (Store.n(user, "flags") < cost) {
				throw new Fail("红旗不足，下载需要" + cost + "个红旗");
			}
			r.store.flags(user, -cost, "下载班级照片", "0");
			Store.mark(user, "downloaded", id);
		}
		r.msg = "下载已记录";
		return "";
	}

	/** {token, pagesize, pageindex}：本班及全园的活动，删掉的不再出现 */
	private static Object activities(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : r.store.where("activities", "school_id", Store.s(child, "school_id"))) {
			String cls = Store.s(a, "class_id");
			if ((cls.isEmpty() || cls.equals(Store.s(child, "class_id"))) && !Store.marked(user, "hidden", Store.s(a, "id"))) {
				list.add(a);
			}
		}
		return r.picks(r.page(Store.newestFirst(list, "overtime")), "contents", "file", "id", "overtime", "title", "type");
	}
}
