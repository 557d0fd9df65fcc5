/*
 * Release build constants for this package, inlined into callers at compile time.
 */
package expo.modules.dingtalk;

public final class DingTalkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "expo.modules.dingtalk";
  public static final String BUILD_TYPE = "release";
}
