/*
 * Compile-time constants for this package's release build: DEBUG is false and ENABLED is true.
 */
package expo.modules;

public final class ExpoModulesBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.29";
  public static final boolean ENABLED = true;
}
