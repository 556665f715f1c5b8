/*
 * Holds fixed build settings as compile-time constants: debug and crash-report switches,
 * identifiers, version data and service address parts.
 */
package com.torvetra.settings;

/**
 * Build configuration constants.
 */
public final class AppConfig {
  /**
   * Java inlines these constants into the code that reads them, so changing one requires
   * recompiling those callers.
   */
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.torvetra.settings";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "";
  public final static int VERSION_CODE = 35;
  public final static String VERSION_NAME = "Settings1.0.35";
  public final static String CHANNEL = "baiduzhushou";
  /**
   * Has no trailing slash, and API_PATH starts with one, so joining the two directly gives a
   * single separator.
   */
  public final static String BASE_URL = "https://www.service.example";
  public final static String API_PATH = "/multi/api/v1.3/";
  public final static boolean CRASH_REPORT_ENABLED = false;
}
