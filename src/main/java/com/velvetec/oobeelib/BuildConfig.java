package com.velvetec.oobeelib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvetec.oobeelib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oba";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.6.0";
  public static final boolean SDK_EXPORTED = false;
}
