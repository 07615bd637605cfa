// Stand-in for the Umeng share SDK's WeChat callback activity (com.umeng.socialize.weixin.view,
// not served by Maven Central): the activity WeChat opens with its answer; it has no share session
// to hand the answer to, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
