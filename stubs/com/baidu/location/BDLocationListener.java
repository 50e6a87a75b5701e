// Stand-in for Baidu location's BDLocationListener (a device; no location service here): gets each fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
