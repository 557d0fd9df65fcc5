/*
 * Compile-time constants for a release build: debugging off, a base package name, and the build
 * type label.
 */
package device.display;

public final class AppConfig {

    public static final boolean IS_DEBUG = false;
    public static final String BASE_PACKAGE = "com.huawei.rspuikit.hwrspcommonability.base";
    public static final String BUILD_TYPE = "release";
}
