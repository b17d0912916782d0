package com.renberix.gamya;

/** Automatic generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renberix.truecare";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "truecare";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.2.5";
}
