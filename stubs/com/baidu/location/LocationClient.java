// Stand-in for Baidu location's LocationClient (a device; no location service here): reports the place set by the system properties mly.province and mly.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Delivers one fix to the registered listeners on the main thread. */
	public void start() {
		final BDLocation location = option.needAddress
				? new BDLocation(System.getProperty("mly.province", "北京市"), System.getProperty("mly.city", "北京市"))
				: new BDLocation(null, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/** Each start delivers a single fix here, so there is nothing more to stop. */
	public void stop() {
	}
}
