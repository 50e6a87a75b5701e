// Stand-in for the WeChat SDK's BaseReq (billing: WeChat pay is not to be had here): what IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
