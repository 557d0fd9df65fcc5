/*
 * Release build constants for this package, with DEBUG set to false.
 */
package expo.modules.audio;

public final class AudioBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.audio";
  public static final String BUILD_TYPE = "release";
}
