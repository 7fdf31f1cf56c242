/*
 * Empty subclass that inherits all WeChat callback handling from the Umeng WXCallbackActivity.
 */
package com.telsadex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
