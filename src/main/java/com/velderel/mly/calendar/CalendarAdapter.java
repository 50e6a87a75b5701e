/*
 * Builds the whole month grid once in the constructor and afterwards only serves it: seven
 * weekday-name cells from Sunday, blanks up to the weekday of the 1st, the days, and blanks that
 * fill the last week. The shown month comes from month arithmetic on today plus the jumps. Today's
 * cell is kept only when it falls in that month, and attendance records for that month are
 * attached to day cells. getView styles each cell from these arrays, and the position helpers map
 * a clicked cell back to a day.
 */
package com.velderel.mly.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.mly.R;

import java.util.Calendar;
import java.util.List;

/**
 * 日历表格：第一行是 7 个星期名（星期日起），下面是这个月的日子，第一天排在它的星期下，
 * 前后空着的格子没有字。今天加粗标红，有考勤记录的日子按状态上色并写出状态。
 */
public class CalendarAdapter extends BaseAdapter {
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private Context context;
	private int showYear;
	private int showMonth;
	/** 今天在表格里的位置，不在这个月时为 -1 */
	private int todayPosition = -1;
	/** 每一格的字：星期名、日子或空 */
	private String[] cells;
	/** 每一格的考勤状态，没有记录为 null */
	private String[] statuses;
	/** 这个月第一天、最后一天在表格里的位置 */
	private int firstPosition;
	private int lastPosition;

	/**
	 * 显示今天（year_c 年 month_c 月 day_c 日，月从 1 起）所在月往后 jumpMonth 个月、jumpYear 年的那个月；
	 * days 是那个月的考勤记录。flag 不影响表格。
	 */
	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c, List<DataBean> days, boolean flag) {
		this.context = context;
		// Counting months from year 0 lets jumps of any size carry into years: year_c 10, month_c
		// 11 and jumpMonth 3 give 133, so year 11, month 2. floorDiv and floorMod keep negative
		// jumps right, so month 1 with jumpMonth -1 gives month 12 of the year before.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = Math.floorDiv(months, 12);
		showMonth = Math.floorMod(months, 12) + 1;

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(showYear, showMonth - 1, 1);
		int weekOfFirst = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstPosition = 7 + weekOfFirst;
		lastPosition = firstPosition + daysOfMonth - 1;
		// The count is the weekday row plus whole weeks. A 31-day month starting on Friday (5)
		// needs (5 + 31 + 6) / 7 = 6 weeks, or 49 cells, with the days at 12..42.
		int count = 7 + (weekOfFirst + daysOfMonth + 6) / 7 * 7;

		cells = new String[count];
		statuses = new String[count];
		for (int i = 0; i < count; i++) {
			if (i < 7) {
				cells[i] = WEEK_NAMES[i];
			} else if (i >= firstPosition && i <= lastPosition) {
				cells[i] = String.valueOf(i - firstPosition + 1);
			} else {
				cells[i] = "";
			}
		}
		if (showYear == year_c && showMonth == month_c) {
			todayPosition = firstPosition + day_c - 1;
		}
		if (days != null) {
			for (DataBean bean : days) {
				try {
					// A record with a blank or missing month is kept; one for another month is
					// skipped. A null or non-numeric day ends in the catch, a day outside
					// 1..daysOfMonth is dropped, and a later record for the same day replaces an
					// earlier one.
					if (bean.month != null && !"".equals(bean.month.trim())
							&& Integer.parseInt(bean.month.trim()) != showMonth) {
						continue;
					}
					int day = Integer.parseInt(bean.day.trim());
					if (day >= 1 && day <= daysOfMonth) {
						statuses[firstPosition + day - 1] = bean.status;
					}
				} catch (RuntimeException e) {
					// 日子、月份不是数字的记录不显示
				}
			}
		}
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_text);
		String status = statuses[position];
		text.setText(status == null ? cells[position] : cells[position] + "\n" + statusName(status));
		text.setBackgroundColor(position < 7 ? 0xFFEEEEEE : statusColor(status));
		// Color and typeface are reset in both branches because convertView may earlier have shown
		// today's cell.
		if (position == todayPosition) {
			text.setTextColor(Color.RED);
			text.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			text.setTextColor(position < 7 ? Color.DKGRAY : Color.BLACK);
			text.setTypeface(Typeface.DEFAULT);
		}
		return convertView;
	}

	/** 考勤状态："1" 出勤，"2" 请假，"3" 缺勤；别的照原样显示 */
	private static String statusName(String status) {
		if ("1".equals(status)) {
			return "出勤";
		} else if ("3".equals(status)) {
			return "缺勤";
		} else if ("2".equals(status)) {
			return "请假";
		}
		return status;
	}

	private static int statusColor(String status) {
		if ("1".equals(status)) {
			return 0xFFB9F6CA;
		} else if ("3".equals(status)) {
			return 0xFFFFCDD2;
		} else if ("2".equals(status)) {
			return 0xFFFFE0B2;
		} else if (status != null) {
			return 0xFFE0E0E0;
		}
		return Color.WHITE;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/**
	 * 与 getEndPosition 一起，按 CalendarHomeActivity 的算法圈出这个月的日子：
	 * 位置 p 是这个月的一天，当且仅当 getStartPositon() <= p + 7 且 p <= getEndPosition() - 7。
	 * 所以它们是第一天、最后一天的位置各加 7（星期名那一行的格数）。
	 */
	public int getStartPositon() {
		// For the Friday-start month above, this gives 19 and getEndPosition gives 49.
		return firstPosition + 7;
	}

	public int getEndPosition() {
		return lastPosition + 7;
	}

	/** 位置上的日子，如 "5"；星期名、空格子给 "" */
	public String getDateByClickItem(int position) {
		if (position < firstPosition || position > lastPosition) {
			return "";
		}
		return cells[position];
	}
}
