// Stand-in for the WeChat SDK's BaseResp (billing: WeChat pay is not to be had here): the answer handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 paid; anything else: not paid */
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
