/*
 * The view is locked and shows the remaining seconds on each tick, then gets its text and
 * clickability back at the end; a caller must start the timer.
 */
package com.common.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：计时中按钮不可点，显示剩余秒数
 */
public class TimeCountUtil extends CountDownTimer {
	private final Activity mActivity;
	private final TextView mButton;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		// Integer division rounds down; for example, 59,800 ms shows 59.
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		// Skips touching the view once its screen is closing.
		if (mActivity.isFinishing()) {
			return;
		}
		mButton.setText("重新获取验证码");
		mButton.setClickable(true);
	}
}
