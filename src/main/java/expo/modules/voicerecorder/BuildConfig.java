package expo.modules.voicerecorder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "expo.modules.voicerecorder";
  public static final String BUILD_TYPE = "release";
}
