// Stand-in for DeviceCompat (com.hjq.device.compat, not served on Maven Central): only the members this app calls.
package com.hjq.device.compat

import android.os.Build

object DeviceOs {
    internal fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as? String ?: ""
    } catch (e: Throwable) {
        ""
    }

    /** HarmonyOS version when the system has one, else the Android release. */
    @JvmStatic
    fun getOsVersionName(): CharSequence? =
        systemProperty("hw_sc.build.platform.version").ifEmpty { Build.VERSION.RELEASE }

    /** True on a HarmonyOS that runs no Android layer (no Android release is reported then). */
    @JvmStatic
    fun isPureHarmonyOs(): Boolean =
        systemProperty("hw_sc.build.platform.version").isNotEmpty() && Build.VERSION.RELEASE.isNullOrEmpty()
}
