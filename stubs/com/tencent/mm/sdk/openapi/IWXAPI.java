// Stand-in for the WeChat SDK's IWXAPI (billing: WeChat pay is not to be had here): sends a pay request, reads the answer from an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** Sends req; the answer comes back as an intent to the app's wxapi.WXPayEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Hands the answer carried by intent to handler.onResp; false when intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
