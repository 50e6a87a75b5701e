// Stand-in for the backend's attendance paths (recson/signs, signs_list, childinfo/leaveup): attendance records, full-attendance months, leave.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 考勤记录（DataBean：day、month 不补零，status "1" 出勤 "2" 请假 "3" 缺勤）、全勤月份、请假 */
class AttendanceRoutes {
	static void register(StubServer s) {
		s.api("/index.php/lsuperz/recson/signs", AttendanceRoutes::month);
		s.api("/index.php/lsuperz/recson/signs_list", AttendanceRoutes::fullMonths);
		s.api("/index.php/lsuperz/childinfo/leaveup", AttendanceRoutes::leave);
	}

	/** {token, ym}：ym 为 "2024-3" 或 "2024-03"，空时为本月 */
	private static Object month(Req r) {
		JsonObject child = r.child();
		YearMonth ym = YearMonth.now();
		if (!r.get("ym").isEmpty()) {
			Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})").matcher(r.get("ym"));
			if (!m.find() || Integer.parseInt(m.group(2)) < 1 || Integer.parseInt(m.group(2)) > 12) {
				throw new Fail("月份格式不正确");
			}
			ym = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<LocalDate, String> e : r.store.attendance(Store.s(child, "id")).entrySet()) {
			if (YearMonth.from(e.getKey()).equals(ym)) {
				a.add(Store.obj("day", String.valueOf(e.getKey().getDayOfMonth()),
						"month", String.valueOf(ym.getMonthValue()), "status", e.getValue()));
			}
		}
		return a;
	}

	/** {token, y}：那一年里已过去、有记录且天天出勤的月份 */
	private static Object fullMonths(Req r) {
		JsonObject child = r.child();
		int year = r.num("y", LocalDate.now().getYear());
		TreeMap<Integer, Boolean> months = new TreeMap<>();
		for (Map.Entry<LocalDate, String> e : r.store.attendance(Store.s(child, "id")).entrySet()) {
			YearMonth ym = YearMonth.from(e.getKey());
			if (ym.getYear() == year && ym.isBefore(YearMonth.now())) {
				months.merge(ym.getMonthValue(), e.getValue().equals("1"), Boolean::logicalAnd);
			}
		}
		JsonArray a = new JsonArray();
		months.forEach((m, full) -> {
			if (full) {
				a.add(Store.obj("day", "", "month", String.valueOf(m), "status", "1"));
			}
		});
		return a;
	}

	/** {token, starttime, endtime, content}：时间形如 "2024-03-05 08:00"，其间的工作日记为请假 */
	private static Object leave(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		LocalDate from = Store.date(r.need("starttime", "离校时间不能为空"));
		LocalDate to = Store.date(r.need("endtime", "到校时间不能为空"));
		String reason = r.need("content", "请假原因不能为空");
		if (from == null || to == null) {
			throw new Fail("时间格式不正确");
		}
		if (!moment(r.get("endtime")).isAfter(moment(r.get("starttime")))) {
			throw new Fail("到校时间不能在离校之前");
		}
		JsonObject rule = r.store.attendanceRule(Store.s(child, "id"));
		if (!rule.has("leave")) {
			rule.add("leave", new JsonArray());
		}
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			if (!Store.weekend(d)) {
				rule.getAsJsonArray("leave").add(d.toString());
			}
		}
		r.store.add("leaves", Store.obj("child_id", Store.s(child, "id"), "user_id", Store.s(user, "id"),
				"starttime", r.get("starttime"), "endtime", r.get("endtime"), "content", reason, "time", Store.now()));
		r.msg = Store.s(child, "realname") + "的请假申请已提交";
		return "";
	}

	/** "2024-3-5 8:00" 之类的日期与时刻（没有时刻为 0 点） */
	private static LocalDateTime moment(String text) {
		Matcher m = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}\\D+(\\d{1,2}):(\\d{2})").matcher(text);
		LocalDateTime t = Store.date(text).atStartOfDay();
		return m.find() ? t.plusHours(Integer.parseInt(m.group(1))).plusMinutes(Integer.parseInt(m.group(2))) : t;
	}
}
