/*
 * Compile-time constants for this package's release build; callers compile them in as inlined
 * values.
 */
package expo.modules.apppermissions;

public final class AppPermissionsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.apppermissions";
  public static final String BUILD_TYPE = "release";
}
