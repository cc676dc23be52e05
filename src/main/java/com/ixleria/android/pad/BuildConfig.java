package com.ixleria.android.pad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixleria.android.pad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanfang";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0.0";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
