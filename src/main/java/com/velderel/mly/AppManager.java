/*
 * A lazily created single instance records activities in the order they are added; the only
 * removals happen in the two closing methods.
 */
package com.velderel.mly;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/**
	 * 关闭最上面的界面（已关闭的不算）
	 */
	public void killTopActivity() {
		// Entries that are already finishing are popped and skipped until one live activity is
		// finished.
		while (!mActivityStack.isEmpty()) {
			Activity activity = mActivityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	public void AppExit(Context context) {
		// Empties the stack, finishing every entry; the context argument is not used.
		while (!mActivityStack.isEmpty()) {
			mActivityStack.pop().finish();
		}
	}
}
