/*
 * Groups app-wide helpers on one singleton object: unit conversion, date formatting and parsing,
 * package version and manifest meta-data lookups, screen size, a click throttle and a process
 * restart. Most helpers read the application context from SeaKitConfig.instance, so it must be set
 * before they run; dp2px asserts it non-null, while the others fall back to empty strings or 0.
 * formatTimestamp and parseTime share one SimpleDateFormat whose pattern is replaced on each call.
 * All throttled click listeners share the same last-click fields.
 */
package com.wellelin.seakit.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Process
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import com.wellelin.seakit.constant.SeaKitConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {
    /**
     * Minimum gap in milliseconds between two accepted clicks on the same view; a click at or
     * under this gap is dropped.
     */
    private var clickIntervalMillis = 1000L
    private var lastClickTime: Long = 0
    /**
     * Hash code of the view that last got an accepted click; a click on any other view passes at
     * once and takes over this slot.
     */
    private var lastClickHash = 0
    /**
     * Created lazily by whichever of formatTimestamp or parseTime runs first, which also fixes its
     * locale for both.
     */
    private var dateFormatter: SimpleDateFormat? = null

    /**
     * Scales by the display density of the configured context, then truncates toward zero: 1.5dp
     * at density 3.0 gives 4.5, returned as 4.
     */
    fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            SeaKitConfig.instance.context!!.resources.displayMetrics
        ).toInt()
    }

    fun formatTimestamp(timestamp: Long, dateFormat: String): String {
        if (dateFormatter == null) {
            dateFormatter = SimpleDateFormat(dateFormat, Locale.CHINA)
        }
        // The pattern is reapplied on every call because the shared formatter may still hold the
        // previous caller's pattern.
        dateFormatter?.applyPattern(dateFormat)
        return dateFormatter?.format(Date(timestamp)) ?: ""
    }

    fun parseTime(dateString: String, dateFormat: String): Long? {
        if (dateFormatter == null) {
            dateFormatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        }
        dateFormatter?.applyPattern(dateFormat)
        try {
            return dateFormatter?.parse(dateString)?.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Reached only after a ParseException, so a string that fails to parse yields the current
        // time rather than null.
        return System.currentTimeMillis()
    }

    fun getPackageVersionName(packageName: String): String {
        return try {
            val context = SeaKitConfig.instance.context
            // A null context makes the chain null and the result an empty string; an uninstalled
            // package raises NameNotFoundException, which also gives an empty string.
            val packageInfo = context?.packageManager?.getPackageInfo(packageName, 0)
            packageInfo?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getMetaBoolean(context: Context, metaKey: String): Boolean {
        return try {
            val info = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val bundle = info.metaData
            // The value is turned into text and passed to toBoolean, so only a case-insensitive
            // "true" gives true; a missing key, numbers and other strings give false.
            if (bundle == null || !bundle.containsKey(metaKey)) false
            else "${bundle.get(metaKey)}".toBoolean()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    fun getPackageName(): String {
        return SeaKitConfig.instance.context?.packageName ?: ""
    }

    fun Context.getScreenHeight(): Int {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Point()
        wm.defaultDisplay.getRealSize(screenSize)
        return screenSize.y
    }


    fun Context.getScreenWidth(): Int {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Point()
        wm.defaultDisplay.getRealSize(screenSize)
        return screenSize.x
    }


    fun getVersionCode(): Long {
        val context = SeaKitConfig.instance.context
        if (context != null) {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older releases only offer the int versionCode.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                pi.versionCode.toLong()
            }
        }
        return 0
    }

    fun getVersionName(): String {
        val context = SeaKitConfig.instance.context
        // The return inside run leaves the function, so only a null context reaches the empty
        // string below.
        context?.run {
            val pi = this.packageManager.getPackageInfo(this.packageName, 0)
            return pi.versionName
        }

        return ""
    }

    /**
     * Throttles clicks with shared state: clicking view A then view B passes both at once, while A
     * at 0 ms, A at 500 ms and A at 1200 ms runs only the first and third.
     */
    fun View.setNoDoubleClickListener(clickAction: (View) -> Unit) {
        val checkClickAction = { clickView: View ->
            if (this.hashCode() != lastClickHash) {
                lastClickHash = this.hashCode()
                lastClickTime = System.currentTimeMillis()
                clickAction.invoke(this)
            } else if (System.currentTimeMillis() - lastClickTime > clickIntervalMillis) {
                lastClickTime = System.currentTimeMillis()
                clickAction.invoke(this)
            }
        }
        setOnClickListener {
            checkClickAction.invoke(this)
        }
    }


    fun View.noDoubleClick(clickAction: (View) -> Unit) = setNoDoubleClickListener(clickAction)

    /**
     * JvmName keeps this plain-argument form from clashing on the JVM with the extension of the
     * same name, whose compiled signature also takes a View first.
     */
    @JvmName("noDoubleClickOn")
    fun noDoubleClick(view: View, clickAction: (View) -> Unit) = view.setNoDoubleClickListener(clickAction)

    @JvmName("setNoDoubleClickListenerOn")
    fun setNoDoubleClickListener(view: View, clickAction: (View) -> Unit) =
        view.setNoDoubleClickListener(clickAction)

    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            // CLEAR_TASK with NEW_TASK starts the launch activity in a fresh task and lets a
            // non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        // The process is killed whether or not a launch intent was found.
        Process.killProcess(Process.myPid())
    }
}
