/*
 * Holds one region entry with its id, parent id, name, sort, tag and defaults values, plus a list
 * of child entries with the same fields.
 */
package com.velderel.mly.ui.home;

import java.util.List;

public class CityBean {
	public String defaults;
	public String id;
	public String name;
	public String sort;
	public String tag;
	public String upid;
	public List<mcild> child;

	public class mcild {
		public String defaults;
		public String id;
		public String name;
		public String sort;
		public String tag;
		public String upid;
	}
}
