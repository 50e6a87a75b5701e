// Stand-in for the backend's database: the state the stub server keeps in memory, seeded from data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * data.json 的各个列表（数组，元素是字段都为字符串的对象），加上运行中产生的令牌、验证码、上传文件。
 * 数据文件里的 "@-3" 表示今天前 3 天（"@-3 10:30" 带时刻）：time/ctime/overtime 字段换成秒数，
 * 其余换成 yyyy-MM-dd。增删改只在本次运行中有效。
 */
class Store {
	/** 这些字段是秒数（App 用 TimeUtils.getTime 显示） */
	private static final Set<String> STAMPS = Set.of("time", "ctime", "overtime", "last_time", "login_time");
	private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?: (\\d{1,2}:\\d{2}))?");

	final JsonObject data;
	final File imgDir;
	/** token -> 用户 id */
	final Map<String, String> tokens = new HashMap<>();
	/** 手机号 -> 验证码 */
	final Map<String, String> codes = new HashMap<>();
	/** "/upload/N.png" -> 文件内容 */
	final Map<String, byte[]> uploads = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	private int nextId = 100000;

	Store(File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = resolve(JsonParser.parseReader(in), "").getAsJsonObject();
		}
		imgDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
	}

	private static JsonElement resolve(JsonElement e, String key) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<>(o.keySet())) {
				o.add(k, resolve(o.get(k), k));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i), key));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = REL.matcher(e.getAsString());
			if (m.matches()) {
				LocalDate d = LocalDate.now().plusDays(Integer.parseInt(m.group(1)));
				LocalTime t = LocalTime.parse(m.group(2) == null ? "9:00" : m.group(2), DateTimeFormatter.ofPattern("H:mm"));
				if (STAMPS.contains(key)) {
					return new JsonPrimitive(String.valueOf(d.atTime(t).atZone(ZoneId.systemDefault()).toEpochSecond()));
				}
				return new JsonPrimitive(m.group(2) == null ? d.toString() : d + " " + m.group(2));
			}
		}
		return e;
	}

	// ---- 列表 ----

	JsonArray array(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	List<JsonObject> all(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	List<JsonObject> where(String name, String key, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : all(name)) {
			if (s(o, key).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	JsonObject byId(String name, String id) {
		List<JsonObject> l = where(name, "id", id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 加进列表，没有 id 时给一个新的 */
	JsonObject add(String name, JsonObject o) {
		if (!o.has("id")) {
			o.addProperty("id", newId());
		}
		array(name).add(o);
		return o;
	}

	boolean remove(String name, JsonObject o) {
		return array(name).remove(o);
	}

	JsonObject settings() {
		return data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String saveUpload(Req.Upload u) {
		String name = u.filename.toLowerCase(Locale.ROOT);
		String ext = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : "bin";
		String path = "/upload/" + newId() + "." + ext;
		uploads.put(path, u.bytes);
		return path;
	}

	// ---- 字段 ----

	static String s(JsonObject o, String key) {
		JsonElement v = o == null ? null : o.get(key);
		return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	static int n(JsonObject o, String key) {
		return (int) Math.round(d(o, key));
	}

	static double d(JsonObject o, String key) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan);
	}

	static JsonObject obj(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** 按字段倒序（数字或日期字符串），新的在前 */
	static List<JsonObject> newestFirst(List<JsonObject> list, String key) {
		list.sort(Comparator.comparing((JsonObject o) -> s(o, key).length()).thenComparing(o -> s(o, key)).reversed());
		return list;
	}

	/** 当前时刻的秒数 */
	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 用户身上的一组 id（read 已读、hidden 删掉不看、downloaded 已下载、bought 已购加课） */
	static boolean marked(JsonObject user, String set, String id) {
		return user.has(set) && user.getAsJsonArray(set).contains(new JsonPrimitive(id));
	}

	static void mark(JsonObject user, String set, String id) {
		if (!user.has(set)) {
			user.add(set, new JsonArray());
		}
		if (!marked(user, set, id)) {
			user.getAsJsonArray(set).add(id);
		}
	}

	// ---- 用户 ----

	JsonObject userByToken(String token) {
		String id = tokens.get(token);
		return id == null ? null : byId("users", id);
	}

	JsonObject userByMobile(String mobile) {
		List<JsonObject> l = where("users", "mobile", mobile);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 登录：记下时间与 IP，发一个新令牌 */
	String login(JsonObject user, String ip) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		tokens.put(token.toString(), s(user, "id"));
		user.addProperty("token", token.toString());
		user.addProperty("last_time", s(user, "login_time"));
		user.addProperty("last_ip", s(user, "login_ip"));
		user.addProperty("login_time", now());
		user.addProperty("login_ip", ip);
		return token.toString();
	}

	/** 用户当前的宝贝；游客（child_id "0"）为 null */
	JsonObject child(JsonObject user) {
		return byId("children", s(user, "child_id"));
	}

	/** 用户的红旗增减一笔，并记一条红旗记录 */
	void flags(JsonObject user, int delta, String content, String rmb) {
		int left = n(user, "flags") + delta;
		user.addProperty("flags", String.valueOf(left));
		String id = newId();
		add("flag_records", obj("id", id, "user_id", s(user, "id"), "parent_id", s(user, "id"),
				"num", (delta > 0 ? "+" : "") + delta, "console_reduce", String.valueOf(delta),
				"console_jd", String.valueOf(left), "content", content, "ctime", now(), "goods_sn", "HQ" + id,
				"exchangenum", rmb, "rmbnum", s(user, "money"), "ratio", s(settings(), "rate"),
				"status", s(settings(), "rate"), "kind", rmb.equals("0") ? "flag" : "exchange"));
	}

	// ---- 日期与考勤 ----

	/** "2024-3-5"、"2024-03-05"、"2024-03-05 08:00:00" 取日期；不合格为 null */
	static LocalDate date(String text) {
		Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text);
		try {
			return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3))) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean weekend(LocalDate d) {
		return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	/**
	 * 宝贝的考勤：从规则的 from 起到今天的每个工作日为 "1" 出勤，leave 中的日子为 "2" 请假，
	 * absent 中的为 "3" 缺勤（请假可在以后的日子）
	 */
	TreeMap<LocalDate, String> attendance(String childId) {
		TreeMap<LocalDate, String> days = new TreeMap<>();
		for (JsonObject rule : where("attendance", "child_id", childId)) {
			LocalDate from = date(s(rule, "from"));
			for (LocalDate d = from; d != null && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
				if (!weekend(d)) {
					days.put(d, "1");
				}
			}
			for (String[] set : new String[][] { { "leave", "2" }, { "absent", "3" } }) {
				if (rule.has(set[0])) {
					for (JsonElement e : rule.getAsJsonArray(set[0])) {
						LocalDate d = date(e.getAsString());
						if (d != null && !weekend(d)) {
							days.put(d, set[1]);
						}
					}
				}
			}
		}
		return days;
	}

	/** 宝贝的考勤规则（没有时新建一条） */
	JsonObject attendanceRule(String childId) {
		List<JsonObject> l = where("attendance", "child_id", childId);
		if (!l.isEmpty()) {
			return l.get(0);
		}
		JsonObject rule = obj("child_id", childId, "from", LocalDate.now().toString());
		array("attendance").add(rule);
		return rule;
	}
}
