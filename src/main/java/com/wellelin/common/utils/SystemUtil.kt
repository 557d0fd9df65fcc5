/*
 * Collects device and OS facts: brand, model and market name, build and release strings, locale,
 * WebView version, and whether the system is HarmonyOS or a virtualized environment. Most values
 * come straight from Build. The rest are read by reflection on android.os.SystemProperties or
 * com.huawei.system.BuildEx, and those reads catch their failures and return a Build field, "" or
 * false. isHarmonyOs decides how displayVersion and releaseVersion are read. No state is kept, so
 * each getter reads the system again on every access.
 */
package com.wellelin.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebView
import androidx.annotation.RequiresPermission
import com.wellelin.base.BaseApplication
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object SystemUtil {

    /**
     * 华为系统中存储显示版本信息的属性
     */
    const val huaweiDisplayIdKey = "ro.huawei.build.display.id"

    /**
     * 华为系统中存储HarmonyOS版本信息的属性
     */
    const val hwPlatformVersionKey = "hw_sc.build.platform.version"

    /**
     * Uses the application context from BaseApplication, so no caller context is needed. A missing
     * package, a null versionName or any other exception all give "", which getWebViewVersions
     * reads as not installed.
     */
    private fun getPackageVersionName(packageName: String): String {
        return try {
            val context = BaseApplication.application
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // 直接返回，如果为 null 则返回空字符串
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // 如果包不存在，返回空字符串
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 反射获取系统属性
     *
     * @param property     系统属性
     * @param defaultValue 默认值
     * @return 错误时使用原默认值
     */
    private fun getSystemProperty(property: String, defaultValue: String): String {
        try {
            // The class is looked up by name, and the one-argument get overload is used, so the
            // fallback value is applied by this method.
            val clz = Class.forName("android.os.SystemProperties")
            val getMethod = clz.getDeclaredMethod("get", String::class.java)
            val value = getMethod.invoke(clz, property) as String
            // An empty result counts as a failure. For example, an unset property returns "", and
            // the caller's defaultValue, such as Build.DISPLAY, is returned instead.
            if (!TextUtils.isEmpty(value)) {
                return value
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return defaultValue
    }

    val brand: String
        get() = Build.BRAND

    val marketModel: String
        /**
         * 获取手机的市场名称，比如小米12等
         */
        get() = try {
            val clz = Class.forName("android.os.SystemProperties")
            val getMethod = clz.getDeclaredMethod("get", String::class.java, String::class.java)
            val value = getMethod.invoke(clz, "ro.product.marketname", "") as String
            // Tries ro.product.marketname first and falls back to ro.product.model only when the
            // first is empty. Both use the two-argument get with "" as its default, so an empty
            // model string can still come back.
            value.takeIf { it.isNotEmpty() }?: kotlin.run {
                getMethod.invoke(clz, "ro.product.model", "") as String
            }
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

    /**
     * 获取手机当前版本显示的内容，如HarmonyOS为：HarmonyOS 4.0.0
     */
    val displayVersion: String
        get() = if (isHarmonyOs) {
            // 只能从系统属性中获取，但是不一定有值。
            getSystemProperty(huaweiDisplayIdKey, Build.DISPLAY)
        } else Build.DISPLAY

    /**
     * imei
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission("android.permission.READ_PHONE_STATE")
    fun getDeviceId(ctx: Context): String? {
        // A SecurityException from deviceId, as when READ_PHONE_STATE is not granted, becomes a
        // null result.
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try { tm.deviceId } catch (e: SecurityException) { null }
    }

    /**
     * 获取系统版本标识信息Build.VERSION.INCREMENTAL
     */
    val incrementalVersion: String
        get() = Build.VERSION.INCREMENTAL

    /**
     * 获取操作系统名称
     */
    val osName: String
        get() {
            // Stays "Android" unless BuildEx reports the Harmony brand, ignoring case; a missing
            // class or any reflective error leaves the default.
            var osName = "Android"
            try {
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass).toString()
                if ("Harmony".equals(osBrand, ignoreCase = true)) {
                    osName = "HarmonyOS"
                }
            } catch (ignore: Throwable) {
            }
            return osName
        }

    /**
     * 获取系统版本发行版Build.VERSION.RELEASE。
     * 对于HarmonyOS，优先从系统属性中读取版本号。
     */
    val releaseVersion: String
        get() = if (isHarmonyOs) {
            // 只能从系统属性中获取，但是不一定有值。
            getSystemProperty(hwPlatformVersionKey, Build.VERSION.RELEASE)
        } else Build.VERSION.RELEASE

    /**
     * getLanguage()
     */
    val language: String
        get() = Locale.getDefault().language

    /**
     * getAvailableLocales()
     *
     */
    val availableLocales: Array<Locale>
        get() = Locale.getAvailableLocales()

    /**
     * getModel()
     */
    val model: String
        get() = Build.MODEL

    /**
     * 获取webview版本
     */
    fun getWebViewVersions(context: Context): String {
        val sb = StringBuilder()
        // webview包名和版本号的映射
        val webViewVersions: LinkedHashMap<String, String> = LinkedHashMap()
        // Maps each candidate WebView package to its installed version name, or "" when absent;
        // LinkedHashMap keeps this order in the output.
        webViewVersions["com.google.android.webview"] = getPackageVersionName("com.google.android.webview")
        webViewVersions["com.android.webview"] = getPackageVersionName("com.android.webview")
        webViewVersions["com.huawei.webview"] = getPackageVersionName("com.huawei.webview")

        // 直接读浏览器的user-Agent
        val applicationContext = context.applicationContext
        if (applicationContext != null) {
            val webView = WebView(applicationContext)
            val userAgent = webView.settings.userAgentString
            // Splits the user agent on spaces and drops the 7-character "Chrome/" prefix. For
            // example, "Chrome/120.0.6099.43" yields "120.0.6099.43".
            val parts = userAgent.split(" ")
            for (part in parts) {
                if (!TextUtils.isEmpty(part) && part.startsWith("Chrome/")) {
                    val lastIndex = part.indexOf("Chrome/")
                    if (lastIndex >= 0) {
                        // 拿到webview版本号
                        val webViewVersion = part.substring(lastIndex + 7, part.length)

                        // 取出webview包名
                        for (entry in webViewVersions.entries) {
                            // Appends "package-version" only for packages whose version equals the
                            // user-agent version. Several matches are joined with no separator,
                            // and no match gives "".
                            if (entry.value.isNotEmpty() && entry.value == webViewVersion) {
                                sb.append(entry.key + "-" + entry.value)
                            }
                        }
                    }
                }
            }
            webView.destroy()
        }

        // 返回结果
        return sb.toString()
    }

    val isHarmonyOs: Boolean
        /**
         * 是否HarmonyOS系统
         *
         * @return bool
         */
        get() {
            // Any Throwable, including ClassNotFoundException when BuildEx does not exist, makes
            // the result false.
            try {
                val buildExClass = Class.forName("com.huawei.system.BuildEx")
                val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass).toString()
                return "Harmony".equals(osBrand, ignoreCase = true)
            } catch (e: Throwable) {
                return false
            }
        }

    /** 华为虚拟化环境检测 */
    fun isVirtualizedHuawei(): Boolean {
        // Only a manufacturer equal to "HUAWEI" (ignoring case) goes on to the three checks; they
        // run in order, and the first hit returns true.
        val manu = Build.MANUFACTURER
        if (!manu.equals("HUAWEI", true)) return false

        // runCatching = 自动处理异常的函数式写法
        val hitNetIf = runCatching {
            // A null interface list and any exception both map to false.
            NetworkInterface.getNetworkInterfaces()
                ?.let { Collections.list(it) }
                ?.any { it.name.startsWith("anco", true) }   // 以anco开头的网卡命中即视为虚拟化
                ?: false
        }.getOrElse { false }
        if (hitNetIf) {
            return true
        }

        val hitUnix = runCatching {
            // Reads this process's Unix socket table lazily; useLines closes the file, any stops
            // at the first matching line, and a read failure counts as no hit.
            File("/proc/self/net/unix").useLines { seq ->
                seq.any {
                    it.contains("/data/virt_service/", true) ||
                            it.contains("rgm_hmos", true) ||
                            it.contains("/mnt/isula/", true)
                }
            }
        }.getOrElse { false }
        if (hitUnix) {
            return true
        }

        // Needs both conditions. The incremental string must fully match DHSP plus optional
        // digits, ignoring case: "DHSP12" and "dhsp" match, "DHSP12a" does not. The
        // platform-version property must also be non-blank.
        val dhspPattern = Regex("(?i)DHSP\\d*")
        val incremental = Build.VERSION.INCREMENTAL ?: ""
        val hmosVer = getSystemProperty(hwPlatformVersionKey, "")

        if (dhspPattern.matches(incremental) &&
            hmosVer.isNotBlank()                // 有具体 HarmonyOS 版本号
        ) {
            return true
        }
        return false
    }
}
