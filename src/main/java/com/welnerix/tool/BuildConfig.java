package com.welnerix.tool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnerix.tool";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.0.18";
  public static final String GOOGLE_WEB_CLIENT_ID = "REPLACE_WITH_WEB_CLIENT_ID";
}
