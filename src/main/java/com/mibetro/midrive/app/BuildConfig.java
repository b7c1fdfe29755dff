package com.mibetro.midrive.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mibetro.midrive.app.na";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "all_70mai_na";
  public static final int VERSION_CODE = 254;
  public static final String VERSION_NAME = "4.1.0";
  public static final String VERSION_SUFFIX = "";
}
