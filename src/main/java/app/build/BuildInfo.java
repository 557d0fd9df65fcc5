/*
 * Compile-time build constants: debug flag off, application ID, release build type, version label.
 */
package app.build;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "shuyu.com.androidvideocache";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = ". Version: 8.1.2";
}
