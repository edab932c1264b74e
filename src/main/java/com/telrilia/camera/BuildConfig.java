package com.telrilia.camera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fvu.camera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "UcamSilverOverseasPlus";
  public static final int VERSION_CODE = 328;
  public static final String VERSION_NAME = "1010_v6.1.4_silver";
  public static final String BUGLYID = "YOUR_BUGLY_APP_ID";
  public static final String CHANNEL = ".overseas_ssut_silver";
}
