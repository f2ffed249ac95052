package com.velvetec.oobeeapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvetec.oobeeapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oba";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.7.0";
  // Fields from the variant
  public static final String SERVER_PORT = "48872,48873";
}
