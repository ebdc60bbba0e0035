package com.quadevel.eprescription;

/** Auto-generated class - DO NOT EDIT MANUALLY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quadevel.eprescription";
  public static final String BUILD_TYPE = "release";
  public static final String H4M_PACKAGE_NAME = "com.quadevel.midwife.production";
}
