/*
 * Declares the name of the app's custom Android permission as a constant.
 */
package com.mirira.youxiao;

public final class Permissions {

    public static final class Custom {

        public static final String PERMISSION = "com.mirira.youxiao.custom.permission";
    }
}
