/*
 * Holds fixed build constants: a release build type, the package name, and debugging turned off.
 */
package app.util;

public final class AppConfig {

    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.example.file";
    public static final boolean DEBUG = false;

}
