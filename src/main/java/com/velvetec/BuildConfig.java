package com.velvetec;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.velvetec";
  public static final String LIBRARY_PACKAGE_NAME = "com.velvetec";
  public static final String BUILD_TYPE = "releaseDexguard";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 192;
  public static final String VERSION_NAME = "2.7.0";
  public static final boolean AUTO_TEST_MOCK_BACK_OFFICE = false;
  public static final boolean AUTO_TEST_MOCK_INDOOR = false;
}
