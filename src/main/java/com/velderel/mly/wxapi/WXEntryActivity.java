/*
 * Activity that inherits all WeChat callback handling from WXCallbackActivity and adds nothing.
 */
package com.velderel.mly.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
