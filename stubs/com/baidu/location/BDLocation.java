// Stand-in for Baidu location's BDLocation (a device; no location service here): one fix, with its city and province.
package com.baidu.location;

public class BDLocation {
	private final String province;
	private final String city;

	BDLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	/** null when the option did not ask for the address */
	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
