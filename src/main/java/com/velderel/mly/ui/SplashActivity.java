/*
 * Shows the splash layout, then after a delay on the main thread reads a saved login flag and
 * starts either the home screen or the login screen. The delayed task is posted to the activity's
 * own handler, which onDestroy clears, so the choice is made only once the full delay has passed.
 */
package com.velderel.mly.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.login.LoginMainFragment;

/**
 * 启动页：停留片刻后，已登录进首页，否则进登录页
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before goNext runs; the callback is posted once, in onCreate.
	 */
	private static final long SPLASH_TIME = 2000;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		AppManager.getInstance().addActivity(this);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goNext();
			}
		}, SPLASH_TIME);
	}

	private void goNext() {
		// The "isLogin" flag in the private "LoginInfo" preferences decides the target; a missing
		// key counts as false, so a first run goes to the login screen.
		SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		Intent in;
		if (sp.getBoolean("isLogin", false)) {
			in = new Intent(this, HomeActivity.class);
		} else {
			in = new Intent(this, LoginMainFragment.class);
		}
		startActivity(in);
		AppManager.getInstance().killTopActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 等待中被关掉就不再跳转
		mHandler.removeCallbacksAndMessages(null);
	}
}
