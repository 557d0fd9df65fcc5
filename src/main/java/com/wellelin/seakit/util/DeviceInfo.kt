/*
 * Collects device, system and WebView details as strings, mostly from Build fields and from system
 * properties read by reflection on the hidden SystemProperties class. isHarmonyOs decides whether
 * getDisplayId and getReleaseVersion read vendor system properties or use the Build values, and
 * getSystemProperty returns the given default when a property is empty or the reflective call
 * fails. getWebViewInfo combines AppUtils.getPackageVersionName lookups for three WebView packages
 * with the browser version in the default user agent, so it needs SeaKitConfig's context.
 */
package com.wellelin.seakit.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebSettings
import androidx.annotation.RequiresPermission
import com.wellelin.seakit.constant.SeaKitConfig
import java.lang.reflect.InvocationTargetException
import java.util.Locale

object DeviceInfo {

    /**
     * Property read for the release version when isHarmonyOs is true.
     */
    const val PLATFORM_VERSION_PROP = "hw_sc.build.platform.version"
    /**
     * Property read for the display id when isHarmonyOs is true.
     */
    const val DISPLAY_ID_PROP = "ro.huawei.build.display.id"

    fun getBrand(): String {
        return Build.BRAND
    }

    /**
     * Takes the first non-empty value of the market name property, the model property and
     * Build.MODEL; any of the four caught reflection failures also gives Build.MODEL.
     */
    fun getDeviceModel(): String {
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java, String::class.java)
            // The static get(key, default) is invoked with the class as receiver, which reflection
            // ignores for static methods; the empty default makes a missing property show up as
            // empty.
            var marketName = get.invoke(c, "ro.product.marketname", "") as String
            if (TextUtils.isEmpty(marketName)) {
                marketName = get.invoke(c, "ro.product.model", "") as String
            }
            if (TextUtils.isEmpty(marketName)) {
                marketName = Build.MODEL
            }
            marketName
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Build.MODEL
        }
    }

    fun getDisplayId(): String {
        //鸿蒙系统为获取系统配置，其余通过Build.DISPLAY获取
        return if (isHarmonyOs()) {
            getSystemProperty(DISPLAY_ID_PROP, Build.DISPLAY)
        } else {
            Build.DISPLAY
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getDeviceId(ctx: Context): String? {
        val telephonyManager =
            ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A SecurityException, such as when the permission is not granted, gives null instead of
        // an identifier.
        return try { telephonyManager.deviceId } catch (e: SecurityException) { null }
    }

    fun getIncrementalVersion(): String {
        return Build.VERSION.INCREMENTAL
    }

    fun getReleaseVersion(): String {
        //鸿蒙系统为获取系统配置，其余通过Build.RELEASE获取
        return if (isHarmonyOs()) {
            getSystemProperty(PLATFORM_VERSION_PROP, Build.VERSION.RELEASE)
        } else {
            Build.VERSION.RELEASE
        }
    }

    fun getLanguage(): String {
        return Locale.getDefault().language
    }

    fun getAvailableLocales(): Array<Locale> {
        // These are the locales the runtime supports, not the user's chosen language.
        return Locale.getAvailableLocales()
    }

    fun getModel(): String {
        return Build.MODEL
    }

    /**
     * 获取WebView版本及Chrome版本号
     */
    fun getWebViewInfo(): String {
        val result = StringBuilder()
        // linkedMapOf keeps insertion order, so matches are appended in the listed package order;
        // an uninstalled package maps to an empty string.
        val packageMap = linkedMapOf<String, String>()
        packageMap["com.google.android.webview"] =
            AppUtils.getPackageVersionName("com.google.android.webview")
        packageMap["com.android.webview"] = AppUtils.getPackageVersionName("com.android.webview")
        packageMap["com.huawei.webview"] = AppUtils.getPackageVersionName("com.huawei.webview")
        var isFind = false
        // Without a context the result is an empty string. The default user agent is read without
        // creating a WebView, which only a thread with a Looper may do (feedback runs on a worker).
        val context = SeaKitConfig.instance.context
        context?.run {
            val info = WebSettings.getDefaultUserAgent(this)
            // The user agent is split on spaces, and each token holding the "Chrome/" marker is
            // cut after it, so a token "Chrome/X" yields the version "X"; a later such token
            // overwrites an earlier one.
            val parts = info.split(" ")
            var chromeVersion = ""
            for (part in parts) {
                if (!TextUtils.isEmpty(part)) {
                    if (part.contains("Chrome/")) {
                        var startIndex = part.indexOf("Chrome/", 0, false)
                        if (startIndex >= 0) {
                            startIndex += "Chrome/".length
                            chromeVersion = part.substring(startIndex, part.length)
                            for ((key, value) in packageMap) {
                                // Every package whose installed version equals that version is
                                // appended as "package-version" with no separator between entries.
                                if (value.isNotEmpty() && value == chromeVersion) {
                                    isFind = true
                                    result.append("$key-$value")
                                }
                            }
                        }
                    }
                }
            }

            //未匹配到与Chrome版本一致的WebView包时，列出全部WebView版本
            if (!isFind) {
                // Fallback lists each installed WebView package on its own line, then the last
                // browser version found, which is empty if the user agent had none.
                if (!(packageMap["com.google.android.webview"] ?: "").isNullOrEmpty()) {
                   result.append("com.google.android.webview-${packageMap["com.google.android.webview"]}\n")
                }
                if (!(packageMap["com.android.webview"] ?: "").isNullOrEmpty()) {
                    result.append("com.android.webview-${packageMap["com.android.webview"]}\n")
                }
                if (!(packageMap["com.huawei.webview"] ?: "").isNullOrEmpty()) {
                    result.append("com.huawei.webview-${packageMap["com.huawei.webview"]}\n")
                }
                result.append("Chrome/${chromeVersion}")
            }
        }
        return result.toString()
    }

    fun isHarmonyOs(): Boolean {
        return try {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            // getOsBrand is called statically and its result compared case-insensitively with the
            // expected brand; any throwable, including a missing class on other devices, gives
            // false.
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            osBrand.toString().equals("Harmony", ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    private fun getSystemProperty(property: String, defaultValue: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            // Uses the one-argument get; an empty result, as for an unset property, maps to
            // defaultValue below.
            val method = clazz.getDeclaredMethod("get", String::class.java)
            val value = method.invoke(clazz, property) as String
            if (TextUtils.isEmpty(value)) {
                defaultValue
            } else {
                value
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            defaultValue
        }
    }
}
