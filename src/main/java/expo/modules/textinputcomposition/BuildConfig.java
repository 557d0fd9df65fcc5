package expo.modules.textinputcomposition;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.textinputcomposition";
  public static final String BUILD_TYPE = "release";
}
