package expo.modules.imagepicker;

/**
 * The ImagePickerBuildConfig class lists the library's build properties.
 */
public final class ImagePickerBuildConfig {
  /** Whether this is a debug build. */
  public static final boolean DEBUG = false;

  /** The name of the library's package. */
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.imagepicker";

  /** The build type. */
  public static final String BUILD_TYPE = "release";
}
