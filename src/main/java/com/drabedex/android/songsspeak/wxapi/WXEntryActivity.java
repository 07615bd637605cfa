/*
 * Inherits all behavior from the Umeng WeChat callback activity, adding nothing.
 */
package com.drabedex.android.songsspeak.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
