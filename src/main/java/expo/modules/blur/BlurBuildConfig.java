/*
 * Release build constants for this package; DEBUG is false here.
 */
package expo.modules.blur;

public final class BlurBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.blur";
  public static final String BUILD_TYPE = "release";
}
