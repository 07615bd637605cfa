/*
 * Holds the WeChat app ID that WeChatPay registers with, plus an action string.
 */
package com.mirira.youxiao.pay;

public class WeChatConfig {

    public static class Keys {

        public static final String APP_ID = "YOUR_WECHAT_APP_ID";

        public static final String ACTION = "com.mirira.youxiao.action.wx";
    }
}
