package com.quadevel.doctor;

/** The doctor app's build constants. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadevel.doctor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 120261;
  public static final String VERSION_NAME = "22.700";
}
