package it.norverix.getyourcashandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.norverix.getyourcashandroid";
  public static final String BUILD_TYPE = "prod";
  public static final String APP_TAG = "PROD";
  public static final String LOG_TAG = "GET_YOUR_CASH";
  public static final String BASE_URL = "https://api.example";
  public static final int VERSION_CODE = 10400;
  public static final String VERSION_NAME = "1.4.0";
}
