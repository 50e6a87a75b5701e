// Stand-in for the Alipay SDK's PayTask (billing: Alipay is not to be had here): every order is answered "not paid" (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs on the caller's worker thread; the answer has the form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={未支付：本机没有支付宝};result={}";
	}
}
