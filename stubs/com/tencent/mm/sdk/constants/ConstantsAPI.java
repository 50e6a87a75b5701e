// Stand-in for the WeChat SDK's ConstantsAPI (billing: WeChat pay is not to be had here): the command type of a pay answer.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	/** BaseResp.getType() of the answer to a PayReq */
	public static final int COMMAND_PAY_BY_WX = 1;

	private ConstantsAPI() {
	}
}
