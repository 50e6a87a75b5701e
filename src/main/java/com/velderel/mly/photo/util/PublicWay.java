/*
 * Static shared state: the open-activity list and num, a picture limit set to nine.
 */
package com.velderel.mly.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要是实现程序的退出， 以及设置用户选取图片数量的最大值（这里以9为例）
 *
 */
public class PublicWay {
	
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static int num = 9;
}
