/*
 * Compile-time constants describing this package's release build, with DEBUG off.
 */
package expo.modules.devmenu;

public final class DevMenuBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.devmenu";
  public static final String BUILD_TYPE = "release";
}
