package com.baidu.cloud.danmakuwrapper;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755055;

        private string() {
        }
    }
}
