package com.miberia.cloest;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.miberia.cloest";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
}
