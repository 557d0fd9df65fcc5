/*
 * Compile-time constants describing this package's release build, with DEBUG off.
 */
package expo.modules.clipboard;

public final class ClipboardBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.clipboard";
  public static final String BUILD_TYPE = "release";
}
