/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and timestamps in seconds, formats millisecond
 * durations, and reads the current time and weekday. Every method overwrites the shared static sdf
 * or result_time fields, or both.
 */
package com.velderel.mly.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	private static SimpleDateFormat sdf;
	private static String result_time;

	/**
	 * 将日期字符串转换为秒级时间戳字符串
	 * 
	 * @param str_time
	 *            String
	 *            格式 yyyy-MM-dd HH:mm:ss
	 * @return String，解析失败时为 null
	 */
	public static String getStrTime(String str_time) {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;

		try {
			Date date = sdf.parse(str_time);
			Long time = date.getTime();
			// Keeps the first 10 digits of the millisecond value, so a 13-digit millisecond count
			// becomes seconds.
			result_time = String.valueOf(time).substring(0, 10);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result_time;
	}

	public static String getTime(String time) {
		if (time == null || "".equals(time)) {
			return "";
		}

		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;
		// The input is in seconds and is multiplied by 1000 below. Non-numeric text makes
		// Long.valueOf throw.
		Long timeMillis = Long.valueOf(time);
		result_time = sdf.format(new Date(timeMillis * 1000));

		return result_time;
	}

	public static String getTimeBySecond(int timeMillis) {
		int hh, mm, ss;
		// The input is in milliseconds. For example, 3725000 gives hh 1, mm 2 and ss 5, which is
		// "01:02:05".
		hh = timeMillis / 3600 / 1000;
		mm = (timeMillis - hh * 3600 * 1000) / 60 / 1000;
		ss = (timeMillis - hh * 3600 * 1000 - mm * 60 * 1000) / 1000;
		// Values 0 through 9 get a leading zero. Hours above 99 print all of their digits.
		String strHH = hh > 9 ? hh + "" : "0" + hh;
		String strMM = mm > 9 ? mm + "" : "0" + mm;
		String strSS = ss > 9 ? ss + "" : "0" + ss;

		result_time = null;
		result_time = strHH + ":" + strMM + ":" + strSS;

		return result_time;
	}

	public static String getCurrentTime() {
		Date nowTime = new Date();
		Calendar cal = Calendar.getInstance();
		DateFormat format = DateFormat.getDateTimeInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(nowTime);
	}

	public static int getCurrentWeek() {
		Calendar cal = Calendar.getInstance();
		// Fixed to GMT+8. DAY_OF_WEEK runs from Sunday=1 to Saturday=7.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return cal.get(Calendar.DAY_OF_WEEK);
	}
}
