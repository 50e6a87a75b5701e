/*
 * Stores itself in a static field in onCreate, so getinstance returns null until the application
 * is created.
 */
package com.velderel.mly;

import android.app.Application;

public class BaseApplication extends Application {
	private static BaseApplication instance;

	public static BaseApplication getinstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
