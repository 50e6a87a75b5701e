/*
 * Turns five wheel views from a timepicker layout into a date picker or a date-time picker, and
 * formats the value the user picked. initDateTimePicker must run before getTime, because it is
 * what finds the wheels. Set screenheight before that call if the text size should scale with the
 * screen. A year or month change calls updateDays, which rebuilds the day wheel's range to fit
 * that month.
 */
package com.velderel.mly.mtime.wheelview;

import android.view.View;

import com.velderel.mly.R;

import java.util.Calendar;

/**
 * 日期时间选择：年、月、日（和时、分）五个滚轮，布局 timepicker
 * 
 */
public class WheelMain {
	/**
	 * Year wheel index 0 is 1990, so year 2024 is index 34 and getTime adds the index back to
	 * START_YEAR.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasTime;
	/** 屏幕高度，决定滚轮的字号 */
	public int screenheight;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	/**
	 * 月份从 0 开始（同 Calendar.MONTH），时、分从 0 点 0 分开始
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		// Month wheel index equals the 0-based Calendar month, so index 0 shows 1.
		wv_month.setCurrentItem(month);
		// The day adapter has to exist before setCurrentItem(day - 1). A day beyond the month,
		// such as 31 in a 30-day month, is out of range and ignored, so the day stays at its
		// previous index.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59));

		// 年、月变了，日的个数跟着变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		if (!hasTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		if (screenheight > 0) {
			// Example: screenheight 1920 gives 1920 / 36 = 53 px text and 106 px rows.
			int textSize = screenheight / 36;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so only the year, month and day set here affect
		// getActualMaximum.
		calendar.clear();
		// The wheel's month index is already 0-based like Calendar.MONTH. Example: 2024 with index
		// 1 (February) gives 29 days.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// setAdapter clamps an out-of-range day. Example: day index 30 (the 31st) on a switch to a
		// 28-day month becomes index 27.
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * 选中的时间，yyyy-MM-dd HH:mm:ss（秒为 00）；没有时分时为 yyyy-MM-dd
	 */
	public String getTime() {
		// Example: year index 34, month index 1, day index 4 with hasTime gives "2024-02-05
		// HH:mm:00".
		String date = String.format("%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (!hasTime) {
			return date;
		}
		return date + String.format(" %02d:%02d:00", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}
}
