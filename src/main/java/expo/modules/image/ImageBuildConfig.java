/*
 * Compile-time constants for this image package's release build: DEBUG is false and ENABLED is
 * true.
 */
package expo.modules.image;

public final class ImageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.image";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLED = true;
}
