/*
 * Applies settings parsed from a server version record and handles small app-wide chores:
 * task-stack control, file creation, size formatting, string lookup and masking. applyServerConfig
 * is the entry point for configuration. It parses the JSON in the record's remark and runs the
 * private apply steps in a fixed order, writing into the VersionBean, AppSettings and the shared
 * CommonConstant and AppConfig instances. applyUpgrade runs last, so its package name and download
 * URL replace those set earlier. The task helpers all walk ActivityManager.appTasks and pick tasks
 * by the class name of each task's base activity.
 */
package com.wellelin.common.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.annotation.StringRes
import com.google.gson.Gson
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.Logger
import com.wellelin.common.api.bean.Upgrade
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.version.bean.VersionBean
import com.wellelin.web.utils.LinkHandler
import org.json.JSONObject
import java.io.File

/**
 * 通用工具：任务栈、文件、字符串与服务端配置处理
 */
object AppHelper {

    private const val SPACE_CHAR = "\u2005"

    /**
     * Sets packageName only when the key is present and non-empty. openWebViewIfApk is always
     * overwritten and becomes false when the key is missing, because optBoolean defaults to false.
     */
    private fun applyPackageName(bean: VersionBean, contentJSON: JSONObject) {
        try {
            val packageName = contentJSON.optString("packageName")
            if (packageName.isNotEmpty()) {
                bean.packageName = packageName
            }
            bean.openWebViewIfApk = contentJSON.optBoolean("openWebViewIfApk")
        } catch (_: Throwable) {
        }
    }

    /**
     * optString yields an empty string for a missing key, so an absent config leaves both the
     * stored and the in-memory value untouched.
     */
    private fun applyConfig(contentJSON: JSONObject) {
        val config = contentJSON.optString("config")
        if (config.isNotEmpty()) {
            AppSettings.putString("config", config)
            CommonConstant.instance.config = config
        }
    }

    private fun applyCrypt(contentJSON: JSONObject) {
        val crypt = contentJSON.optString("crypt")
        if (crypt.isNotEmpty()) {
            AppSettings.putString("crypt", crypt)
            AppConfig.instance.cryptKey = crypt
        }
    }

    /**
     * Unlike the string keys, this is written unconditionally: optInt returns 0 for a missing or
     * non-numeric value, so 0 replaces any earlier printerConfig.
     */
    private fun applyPrinterConfig(contentJSON: JSONObject) {
        val printerConfig = contentJSON.optInt("printerConfig")
        AppSettings.putInt("printerConfig", printerConfig)
        CommonConstant.instance.printerConfig = printerConfig
    }

    private fun applyExtra(contentJSON: JSONObject) {

    }

    /**
     * Sets the three upgrade flags from booleans that default to false, then refines them from the
     * "upgrade" list. Only canSunmiUpgrade is also written to AppSettings; auditPassed and
     * auditing are set only on CommonConstant.
     */
    private fun applyUpgrade(bean: VersionBean, contentJSON: JSONObject) {
        val canSunmiUpgrade = contentJSON.optBoolean("sunmiUpgrade")
        val canDataUpgrade = contentJSON.optBoolean("iDataUpgrade")
        val canCommonUpgrade = contentJSON.optBoolean("commonUpgrade")

        // 是否可以执行升级（商米）
        AppSettings.putBoolean("canSunmiUpgrade", canSunmiUpgrade)

        CommonConstant.instance.canSunmiUpgrade = canSunmiUpgrade

        // 是否可以执行升级（iData）
        CommonConstant.instance.auditPassed = canDataUpgrade

        // 是否可以执行升级（通用）
        CommonConstant.instance.auditing = canCommonUpgrade

        try {
            // 不同品牌，使用不同的应用地址、应用包名进行市场升级
            val manufacturer = Build.MANUFACTURER.lowercase()

            // optString returns a JSON array as its text, so an empty array arrives as "[]" and is
            // skipped along with a missing key.
            val upgradeUse = contentJSON.optString("upgrade")
            if (upgradeUse.isNotEmpty() && upgradeUse != "[]") {

                // Gson needs the UpgradeListToken subclass to keep the List<Upgrade> element type.
                // A parse error is caught below and leaves the flags set above in place.
                val list = Gson().fromJson<List<Upgrade>>(upgradeUse, UpgradeListToken().type)
                if (list != null) {
                    // Entries are matched by type against the lowercased manufacturer, and the
                    // first match wins. Example: on a device reporting "SUNMI", an entry typed
                    // "sunmi" is chosen, packageName becomes the SUNMI appstore URI and
                    // canSunmiUpgrade takes that entry's upgrade value.
                    val select = list.firstOrNull { it.type == manufacturer }
                    if (select != null) {
                        if (manufacturer == "idata") {
                            CommonConstant.instance.auditPassed = select.upgrade
                            bean.packageName = "market://details?id=" + select.packageName
                            bean.download_url = select.download_url
                            bean.openWebViewIfApk = select.openWebViewIfApk
                        }
                        if (manufacturer == "sunmi") {
                            // 允许使用sunmi应用商店
                            AppSettings.putBoolean("canSunmiUpgrade", select.upgrade)

                            CommonConstant.instance.canSunmiUpgrade = select.upgrade
                            bean.packageName = "market://com.sunmi.appstore/appDetail?packageName=" + select.packageName
                            bean.download_url = select.download_url
                            bean.openWebViewIfApk = select.openWebViewIfApk
                        }
                    } else {
                        // The "common" entry is used only when no entry matches the manufacturer;
                        // a match for a brand other than idata or sunmi changes nothing.
                        val common = list.firstOrNull { it.type == "common" }
                        if (common != null) {
                            // Common
                            CommonConstant.instance.auditing = common.upgrade
                            bean.packageName = "market://details?id=" + common.packageName
                            bean.download_url = common.download_url
                            bean.openWebViewIfApk = common.openWebViewIfApk
                        }
                    }
                }
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * Drops trailing zeros and then a bare trailing dot, but only when a dot appears after the
     * first character: "1.50" becomes "1.5" and "2.00" becomes "2", while "100" and ".5" stay as
     * they are.
     */
    private fun trimTrailingZeros(input: String): String {
        return if (input.indexOf(".") > 0) {
            // 正则表达式去掉末尾的0
            var str = input.replace("0+?$".toRegex(), "")
            // 如最后一位是.则去掉
            str = str.replace("[.]$".toRegex(), "")
            str
        } else input
    }

    /**
     * 关闭所有后台任务栈
     */
    fun closeAllTasks(context: Context) {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // appTasks lists only this app's own tasks, so the loop finishes every one of them,
        // including the task of the calling activity.
        val appTaskList = activityManager.appTasks
        // An exception ends the loop, so tasks after the failing one stay open.
        try {
            for (appTask in appTaskList) {
                val className = appTask.taskInfo.baseActivity?.className
                Logger.debug("closeAllTasks", "任务栈：$className")
                appTask.finishAndRemoveTask()
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * 关闭网页应用与小程序的任务栈
     */
    fun closeOtherTasks(context: Context) {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTaskList = activityManager.appTasks
        try {
            for (appTask in appTaskList) {
                val className = appTask.taskInfo.baseActivity?.className
                Logger.debug("closeOtherTasks", "任务栈：$className")
                // The test is a substring match on the base activity's class name, so any class
                // whose name contains either text is closed too. Tasks with no base activity are
                // kept.
                if (className?.contains("ApplicationWebActivity") == true ||
                    className?.contains("MiniProgramActivity") == true) {
                    appTask.finishAndRemoveTask()
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * 确保文件存在，不存在则创建
     */
    fun File.ensureFileExists(): Boolean {

        // An existing path counts as success, even if it is a directory.
        if (this.exists()) {
            return true
        }
        val folder = parentFile
        if (folder?.exists() != true) {
            parentFile?.mkdirs()
        }

        // Parent directories are created first because createNewFile throws when the parent is
        // missing. A true result means only that no exception was thrown.
        try {
            createNewFile()
            return true
        } catch (_: Throwable) {
            return false
        }
    }

    /**
     * 获取文件的格式化后的大小
     */
    fun formatFileSize(fileSize: Long): String {
        // Stores the remainder of the first division by 1024, then each successive quotient, until
        // the value has fewer than four decimal digits; the list size picks the unit. Example:
        // 1536 gives [512, 1], so KB, whole part 1 and fraction 512*100/1024 = 50; "1.50" trims to
        // "1.5KB".
        val list: MutableList<Long> = ArrayList()
        var size = fileSize
        // Values under 1000 stay in bytes, so 999 gives "999B". The threshold counts decimal
        // digits, so 1000 becomes [1000, 0] and prints "0.97KB".
        if (size.toString().length < 4) {
            list.add(fileSize)
        }
        while (size.toString().length >= 4) {
            if (list.size == 0) {
                list.add(size % 1024)
            }
            size /= 1024
            list.add(size)
        }
        // Five or more entries, reached from about 1000 GB upward, get no unit suffix.
        val unitSuffix = when (list.size) {
            1 -> "B"
            2 -> "KB"
            3 -> "MB"
            4 -> "GB"
            else -> ""
        }
        val wholeValue = list[list.size - 1]
        val fraction: String = if (list.size > 1) {
            // The fraction is the entry just below the whole value, taken modulo 1024 and scaled
            // to hundredths. padStart turns a remainder of 52 (scaled to 5) into ".05" rather than
            // ".5".
            val f = list[list.size - 2] % 1024
            if (f != 0L) {
                "." + (f * 100 / 1024).toString().padStart(2, '0')
            } else {
                ""
            }
        } else {
            ""
        }
        return trimTrailingZeros("$wholeValue$fraction") + unitSuffix
    }

    /**
     * 获取资源-字符串
     */
    fun getResString(@StringRes resId: Int): String {
        return BaseApplication.application.getString(resId)
    }

    /**
     * 获取占位符格式化字符串
     */
    fun getFormattedString(@StringRes strId: Int, vararg objs: Any?): String {
        // The vararg is spread into the platform format arguments, so each object fills one
        // placeholder in order.
        return BaseApplication.application.getString(strId, *objs)
    }

    /**
     * 隐藏敏感信息（如：手机号）
     *
     * @param replaceStr 替换显示的字符串
     */
    fun String.maskMiddle(replaceStr: String = "*"): String {
        // Keeps the last four characters and repeats replaceStr once for each hidden character, so
        // "abcdef12" becomes "****ef12". Strings shorter than six are returned unchanged, and a
        // multi-character replaceStr makes the result longer than the input.
        return if (this.length >= 6) {// 保留末尾4位，其余替换
            return replaceStr.repeat(this.length - 4) + this.takeLast(4)
        } else {
            this
        }
    }

    /**
     * 将主页任务栈移到前台
     */
    fun moveMainTaskToFront(context: Context) {
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTaskList = activityManager.appTasks
        try {
            for (appTask in appTaskList) {
                val className = appTask.taskInfo.baseActivity?.className
                Logger.debug("moveMainTask", "任务栈：$className")
                // Every task whose base class name contains MainActivity is brought forward in
                // turn, so with several matches the last one ends up in front.
                if (className?.contains("MainActivity") == true) {
                    appTask.moveToFront()
                }
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * 打开url链接
     */
    fun openUrl(context: Context, url: String) {
        LinkHandler.openExternalApp(context, url)
    }

    /**
     * 启动应用
     *
     * @param packageName 包名
     */
    fun launchApp(packageName: String) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher entry, and then nothing happens. Failures from startActivity are printed
            // and swallowed.
            val launchIntent = BaseApplication.application.packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                BaseApplication.application.startActivity(launchIntent)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 应用启动参数处理
     */
    fun applyServerConfig(bean: VersionBean) {
        try {
            val remark = bean.remark
            // Only a remark starting with "{" is parsed. A null, plain-text or malformed remark
            // leaves everything unchanged, because the parse error is swallowed.
            if (remark?.startsWith("{") == true) {
                val contentJSON = JSONObject(remark)

                applyPackageName(bean, contentJSON)

                // applyConfig, applyCrypt and applyPrinterConfig have no try of their own, so an
                // exception in one skips every later step, including applyUpgrade.
                applyConfig(contentJSON)

                applyCrypt(contentJSON)

                applyPrinterConfig(contentJSON)

                applyExtra(contentJSON)

                // Runs last so that market links and download URLs from the upgrade list replace
                // the package name set by applyPackageName.
                applyUpgrade(bean, contentJSON)
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * vivo机型文件读写权限，需要主动申请
     */
    fun requestAllFilesPermission(context: Context): Boolean {
        val manufacturer = Build.MANUFACTURER.uppercase()
        val vivo = "VIVO"
        // The SDK check comes before isExternalStorageManager, which exists only from Android 11
        // (R); the && short-circuit keeps that call from running on older versions.
        if (manufacturer == vivo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // 没有全部文件管理权限，去申请
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
            // true means the all-files-access settings screen for this package was opened. Other
            // brands, older versions and an already granted permission return false.
            return true
        }
        return false
    }
}
