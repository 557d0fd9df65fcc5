/*
 * Release build constants for this package, inlined into callers at compile time.
 */
package expo.modules.device;

public final class DeviceBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.device";
  public static final String BUILD_TYPE = "release";
}
