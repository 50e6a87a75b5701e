// Stand-in for Baidu map's MyLocationConfiguration (a device; no map here): the display modes of the own-location mark.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
