/*
 * Holds one day's attendance entry; it is serializable so that a list can travel in the intent
 * Bundle.
 */
package com.velderel.mly.calendar;

import java.io.Serializable;

public class DataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String day;
	public String month;
	public String status;
}
