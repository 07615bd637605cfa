package com.mirira.youxiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirira.youxiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qb_5";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "2.6.7";
  public static final boolean LOG_ENABLED = false;
}
