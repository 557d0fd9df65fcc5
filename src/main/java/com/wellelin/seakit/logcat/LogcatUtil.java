/*
 * Provides a static reset method whose body does nothing.
 */
package com.wellelin.seakit.logcat;

public final class LogcatUtil {
    public static void reset() {
    }
}
