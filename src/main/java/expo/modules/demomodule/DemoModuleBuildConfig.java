/*
 * Compile-time constants describing this package's release build, with DEBUG off.
 */
package expo.modules.demomodule;

public final class DemoModuleBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.demomodule";
  public static final String BUILD_TYPE = "release";
}
