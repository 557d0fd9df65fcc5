/*
 * Compile-time constants identifying this package's release build, with DEBUG set to false.
 */
package expo.modules.documentpicker;

public final class DocumentPickerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.documentpicker";
  public static final String BUILD_TYPE = "release";
}
