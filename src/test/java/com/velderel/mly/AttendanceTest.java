/*
 * Drives the parent's attendance screens under Robolectric: each test logs in, taps the third
 * home-grid cell to reach the attendance hub, then opens the calendar, the leave form or the
 * full-attendance view from it. The calendar test walks back two months and forward one. It splits
 * each day cell's text into a day number and an optional mark, requires every past weekday to
 * carry a mark, and requires the three marks to appear overall. The leave tests fill both time
 * fields through wheel dialogs before submitting. Expected full-attendance months are rebuilt from
 * today's date with the seeded leave and absence offsets, so every result follows the date the
 * tests run on.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.util.MyUrlUtils;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.mtime.wheelview.WheelView;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.ui.home.KaoQinActivity;
import com.velderel.mly.ui.home.QingJia;
import com.velderel.mly.ui.home.QuanQinJiangLi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/** Jobs E1-E3: parent 13800000001's child 王乐乐, seeded with school days from 100 days ago, leave 20-18 and absence 45-43 days ago. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTest {

	/** Home tab, 考勤 cell. */
	private static KaoQinActivity openKaoQin() {
		// The grid sits on the home tab's IndexActivity, and position 2 is the 考勤 cell; follow
		// hands back the KaoQinActivity that the click asked for.
		IndexActivity index = tab(loginAsParent(), R.id.home_tab_main, IndexActivity.class);
		GridView grid = index.findViewById(R.id.act_home_gv);
		// No view is passed: the click names the item only by position and id, both 2.
		grid.performItemClick(null, 2, 2);
		return follow(KaoQinActivity.class);
	}

	/** A cell of the calendar grid: a weekday of the header row (日 first), then "5" or "5\n出勤", or "". */
	private static String cell(CalendarHomeActivity cal, int position) {
		// The grid's cells are read as TextViews; a header cell gives one character, a day cell
		// its number with an optional mark on a second line, and padding gives "".
		return ((TextView) row(cal.findViewById(R.id.gv_riqi), position)).getText().toString();
	}

	/** The shown month's day cells: "5" or "5\n出勤", the first at index 1. */
	private static String[] days(CalendarHomeActivity cal) {
		// Thirty-two slots let day numbers 1 to 31 index directly; slot 0 and any day the month
		// lacks stay null.
		String[] days = new String[32];
		// Starting at 7 skips the weekday header row, and empty padding cells before the 1st or
		// after the last day are skipped inside.
		for (int i = 7; i < count(cal.findViewById(R.id.gv_riqi)); i++) {
			String t = cell(cal, i);
			if (!t.isEmpty()) {
				// The text before the newline is the day number, so "5\n出勤" is stored in days[5].
				days[Integer.parseInt(t.split("\n")[0])] = t;
			}
		}
		return days;
	}

	/** Sets a time field through its wheel dialog: the day of this month, and the hour by scrolling its wheel. */
	private static void pickTime(QingJia qj, int field, int day, int hour) {
		// Clicking the field opens the wheel dialog, which getLatestDialog then returns.
		qj.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		// The day wheel is given a moment to settle before the hour wheel is dragged.
		idleFor(100);
		// The drag treats the wheel's item index as the hour; from item 0 to hour 8 it ends at 0.5
		// - 8/5 = -1.1 of the height, above the wheel's top.
		WheelView hours = d.findViewById(R.id.hour);
		// the wheel shows five hours: a finger moving up a fifth of its height brings the next one to the middle
		drag(hours, 0.5f, 0.5f - (hour - hours.getCurrentItem()) / 5f);
		// The fling must come to rest on the target hour before the dialog is confirmed, or the
		// field would get a passing value.
		idleFor(1000);
		// The positive button closes the dialog and writes the chosen day and hour into the field.
		d.findViewById(R.id.btn_pos).performClick();
	}

	private static QingJia openLeave(KaoQinActivity kq) {
		QingJia qj = open(kq, R.id.tv_qingjia, QingJia.class);
		// The child's name filling in shows that the form's data has arrived, so fields set after
		// this are not overwritten.
		waitFor(() -> text(qj, R.id.ed_qj_name).equals("王乐乐"));
		return qj;
	}

	@Test
	public void e1CalendarMarksDaysAndArrowsFetchOtherMonths() {
		CalendarHomeActivity cal = open(openKaoQin(), R.id.tv_kaoqin, CalendarHomeActivity.class);
		assertEquals("考勤表", text(cal, R.id.top_title));
		Set<String> marks = new HashSet<>();
		// shown is the month the calendar should display at each step, starting with the current
		// one.
		YearMonth shown = YearMonth.now();
		for (int step = 0; step < 3; step++) {
			String title = shown.getYear() + "-" + shown.getMonthValue();
			// The title uses an unpadded month number, so March reads as the year followed by
			// "-3", never "-03".
			waitFor(() -> text(cal, R.id.tv_user_sign_month).trim().equals(title));
			// getValue runs 1 (Monday) to 7 (Sunday), and % 7 turns Sunday into 0 to match a
			// header that starts with 日; a month that begins on a Wednesday puts day 1 at 7 + 3 =
			// 10.
			int first = 7 + shown.atDay(1).getDayOfWeek().getValue() % 7;
			assertEquals("1", cell(cal, first).split("\n")[0]);
			// The header cell seven positions above day 1 must be its weekday; for first = 10 that
			// is substring(3, 4), "三".
			assertEquals("日一二三四五六".substring(first - 7, first - 6), cell(cal, first - 7));
			String[] days = days(cal);
			for (int day = 1; day <= shown.lengthOfMonth(); day++) {
				String[] t = days[day].split("\n");
				// A school day is Monday to Friday and not after today; weekends and future days
				// may stay unmarked.
				boolean schoolDay = shown.atDay(day).getDayOfWeek().getValue() < 6 && !shown.atDay(day).isAfter(LocalDate.now());
				// A school day whose cell lacks a second line fails, and the message names the
				// year, month and day.
				assertTrue(title + "-" + day, t.length == 2 || !schoolDay);
				if (t.length == 2) {
					marks.add(t[1]);
				}
			}
			// Steps 0 and 1 press the left arrow and step 2 the right, so the months checked are
			// this month and the two before it, and the last press moves forward to one month
			// back.
			boolean back = step < 2;
			cal.findViewById(back ? R.id.tv_back_left : R.id.tv_back_right).performClick();
			shown = back ? shown.minusMonths(1) : shown.plusMonths(1);
		}
		// This month and the two before it reach at least 59 days back (28 + 31 at the least),
		// which covers the leave 18 to 20 days ago and the absence 43 to 45 days ago.
		assertEquals(Set.of("出勤", "请假", "缺勤"), marks);
		String title = shown.getYear() + "-" + shown.getMonthValue();
		// The last arrow press is left unchecked inside the loop, so the test waits here for the
		// calendar to show that month.
		waitFor(() -> text(cal, R.id.tv_user_sign_month).trim().equals(title));
	}

	@Test
	public void failedMonthLeavesTheArrowsOnTheShownMonth() throws Exception {
		CalendarHomeActivity cal = open(openKaoQin(), R.id.tv_kaoqin, CalendarHomeActivity.class);
		// From here replies fail, until MyUrlUtils.base_url is restored from the mly.base_url
		// property below.
		failReplies(false);
		cal.findViewById(R.id.tv_back_left).performClick();
		// Right after the click the request is still pending, and the right arrow is disabled
		// meanwhile.
		assertFalse(cal.findViewById(R.id.tv_back_right).isEnabled());
		// Once the failed fetch ends, both arrows must be usable again.
		waitFor(() -> cal.findViewById(R.id.tv_back_left).isEnabled() && cal.findViewById(R.id.tv_back_right).isEnabled());
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		cal.findViewById(R.id.tv_back_left).performClick();
		YearMonth back = YearMonth.now().minusMonths(1);
		// With replies working, one more press back must reach the previous month, so the failed
		// fetch did not move the shown month.
		waitFor(() -> text(cal, R.id.tv_user_sign_month).trim().equals(back.getYear() + "-" + back.getMonthValue()));
	}

	@Test
	public void e2LeaveRequestIsKeptAndShowsInTheCalendar() {
		KaoQinActivity kq = openKaoQin();
		QingJia qj = openLeave(kq);
		// Steps back from month end over a weekend, so a month that ends on Sunday the 31st gives
		// Friday the 29th.
		LocalDate day = YearMonth.now().atEndOfMonth();
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.minusDays(1);
		}
		pickTime(qj, R.id.ed_qj_time1, day.getDayOfMonth(), 8);
		pickTime(qj, R.id.ed_qj_time2, day.getDayOfMonth(), 17);
		// Each field shows the ISO date followed by the time with seconds.
		assertEquals(day + " 08:00:00", text(qj, R.id.ed_qj_time1));
		assertEquals(day + " 17:00:00", text(qj, R.id.ed_qj_time2));
		type(qj, R.id.ed_qj_msg, "发烧，在家休息");
		qj.findViewById(R.id.ed_qj_submit).performClick();
		// A successful submit closes the form before the toast is read.
		waitFor(qj::isFinishing);
		assertEquals("王乐乐的请假申请已提交", toast());

		// The calendar opens on the current month, where the chosen day must now carry the 请假
		// mark.
		CalendarHomeActivity cal = open(kq, R.id.tv_kaoqin, CalendarHomeActivity.class);
		assertEquals(day.getDayOfMonth() + "\n请假", days(cal)[day.getDayOfMonth()]);
	}

	@Test
	public void leaveWithoutReasonOrReturningBeforeLeavingIsRefused() {
		QingJia qj = openLeave(openKaoQin());
		// With nothing filled in, the time check comes first.
		qj.findViewById(R.id.ed_qj_submit).performClick();
		assertEquals("请假时间不能为空。", toast());
		int today = LocalDate.now().getDayOfMonth();
		pickTime(qj, R.id.ed_qj_time1, today, 17);
		// Returning at 8 on the same day as leaving at 17 is out of order, but the reason check
		// still fires first.
		pickTime(qj, R.id.ed_qj_time2, today, 8);
		qj.findViewById(R.id.ed_qj_submit).performClick();
		assertEquals("请假理由不能为空。", toast());
		type(qj, R.id.ed_qj_msg, "回老家");
		qj.findViewById(R.id.ed_qj_submit).performClick();
		assertEquals("到校时间不能在离校之前。", toast());
		idleFor(1000);
		// After the refusals the form stays open and its submit button stays enabled.
		assertFalse(qj.isFinishing());
		assertTrue(qj.findViewById(R.id.ed_qj_submit).isEnabled());
	}

	/** Seeded months of the year, before this month, in which every school day from 100 days ago was attended. */
	private static Set<Integer> fullMonths(int year) {
		LocalDate today = LocalDate.now();
		Set<Integer> full = new TreeSet<>();
		Set<Integer> missed = new HashSet<>();
		// Walks each day from 100 days ago up to the last day of the previous month, so the
		// current month never counts.
		for (LocalDate d = today.minusDays(100); d.isBefore(today.withDayOfMonth(1)); d = d.plusDays(1)) {
			long ago = ChronoUnit.DAYS.between(d, today);
			// Only weekdays in the asked year count, so a year the window never reaches gives an
			// empty set.
			if (d.getYear() == year && d.getDayOfWeek().getValue() < 6) {
				(ago >= 18 && ago <= 20 || ago >= 43 && ago <= 45 ? missed : full).add(d.getMonthValue());
			}
		}
		// Any month with one seeded leave day (18 to 20 days ago) or absence day (43 to 45 days
		// ago) drops out even if it also has attended days; if today is the 10th, 18 to 20 days
		// ago falls in the previous month, which is removed.
		full.removeAll(missed);
		return full;
	}

	private static Set<Integer> highlighted(GridView gv) {
		Set<Integer> months = new TreeSet<>();
		for (int i = 0; i < 12; i++) {
			TextView v = (TextView) row(gv, i);
			// Each of the twelve cells must be labelled with its month, from "1月" to "12月".
			assertEquals((i + 1) + "月", v.getText().toString());
			// A month counts as highlighted only when its background is a ColorDrawable of exactly
			// #4DCABD.
			if (((ColorDrawable) v.getBackground()).getColor() == Color.parseColor("#4DCABD")) {
				months.add(i + 1);
			}
		}
		return months;
	}

	@Test
	public void e3FullAttendanceMonthsWithYearArrows() {
		QuanQinJiangLi q = open(openKaoQin(), R.id.tv_quanqin, QuanQinJiangLi.class);
		GridView gv = q.findViewById(R.id.kq_quanqin_gv);
		int year = LocalDate.now().getYear();
		// The grid gets its adapter only once the server's months have arrived.
		waitFor(() -> gv.getAdapter() != null);
		assertEquals(year + "年，全勤奖励月份：", text(q, R.id.tv_year));
		assertEquals(fullMonths(year), highlighted(gv));

		// The up arrow's reload is noticed when the grid's adapter is replaced by a new instance.
		ListAdapter first = gv.getAdapter();
		q.findViewById(R.id.tv_up_month).performClick();
		waitFor(() -> gv.getAdapter() != first);
		assertEquals((year - 1) + "年，全勤奖励月份：", text(q, R.id.tv_year));
		assertEquals(fullMonths(year - 1), highlighted(gv));
	}
}
