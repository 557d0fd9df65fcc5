package expo.modules.sharing;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.sharing";
  public static final String BUILD_TYPE = "release";
}
