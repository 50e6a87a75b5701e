// Stand-in for Baidu location's LocationClientOption (a device; no location service here): what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** The fix comes from a setting and does not move, so one fix per start() is all a repeat would give. */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
