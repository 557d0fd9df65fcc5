package expo.modules.securestore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.securestore";
  public static final String BUILD_TYPE = "release";
}
