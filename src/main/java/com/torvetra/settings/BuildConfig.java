package com.torvetra.settings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torvetra.settings";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "Settings1.0.37";
  public static final String CHANNEL = "yingyongbao";
  public static final String BASE_URL = "https://api.example";
  public static final String API_PATH = "/api/v1.3/";
  public static final boolean ENABLE_LOGGING = false;
}
