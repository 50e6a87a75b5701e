// Stand-in for the WeChat SDK's WXAPIFactory (billing: WeChat pay is not to be had here): every pay request is answered "not paid".
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	/** errCode of the answer: no pay service on this machine, so nothing was paid */
	static final int ERR_NOT_PAID = -1;
	private static final String EXTRA_TYPE = "wxapi_stand_in_type";
	private static final String EXTRA_ERRCODE = "wxapi_stand_in_errcode";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			// The answer goes where the real client sends it: <package>.wxapi.WXPayEntryActivity.
			Intent in = new Intent();
			in.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			in.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			in.putExtra(EXTRA_ERRCODE, ERR_NOT_PAID);
			if (!(context instanceof Activity)) {
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(in);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERRCODE, ERR_NOT_PAID)));
			return true;
		}
	}
}
