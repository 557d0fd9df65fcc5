package expo.modules.imageloader;

/**
 * The ImageLoaderBuildConfig class lists the library's build properties.
 */
public final class ImageLoaderBuildConfig {
  /** Whether this is a debug build. */
  public static final boolean DEBUG = false;

  /** The name of the library's package. */
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.imageloader";

  /** The build type. */
  public static final String BUILD_TYPE = "release";
}
