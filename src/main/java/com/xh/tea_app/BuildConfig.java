package com.xh.tea_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xh.asctch";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v5.5.14.20250818";
  public static final int VERSION_CODE = 803;
}
