/*
 * Collects stateless top-level helpers for an Android app: device and screen queries, package and
 * manifest metadata lookups, keyboard and toast display, activity launches, coroutine timers and
 * pollers, and small reflection and string utilities. Many helpers reach the system through the
 * process-wide BaseApplication.application context, so they need it to be available when called.
 * The screen checks build on each other: getScreenWidth and getScreenHeight feed the aspect-ratio
 * and near-square tests, getScreenDiagonalInches feeds isTablet, and getScreenSizeLayout feeds the
 * large and small tests. The package helpers share getPackageInfoSafe, which turns lookup failures
 * into null so that callers fall back to "", 0 or false.
 */
package com.wellelin.base.utils

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Typeface
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IntRange
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import activity.contracts.ContractLaunchers

import app.router.LegacyRouter
import app.router.RouteBuilder

import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import com.hjq.toast.style.CustomToastStyle
import com.wellelin.base.BaseApplication

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Field
import java.util.HashMap

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
fun isNetworkConnected(): Boolean {
    val context = BaseApplication.application

    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Returns true as soon as any network reports CONNECTED, and false for an empty array or when
    // every network is in another state.
    val networkInfoArr = cm.allNetworkInfo
    if (networkInfoArr.isNotEmpty()) {
        for (networkInfo in networkInfoArr) {
            if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
    }
    return false
}

/**
 * Gps是否可用
 */
fun isGpsEnabled(context: Context): Boolean {
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return isGpsEnabled || isNetworkEnabled
}

/**
 * Example: 1080x2400 real pixels at 400 dpi on both axes gives 2.7 by 6.0 inches, a diagonal of
 * about 6.58, so the result is false.
 */
fun isTablet(): Boolean {
    return getScreenDiagonalInches() >= 7.0
}

/**
 * The ratio is always long side over short side, so orientation does not matter. Example:
 * 1080x2400 gives about 2.22, so the result is true. Ratios of 1.7777778 or below give false.
 */
fun isUltraWideScreen(): Boolean {
    val aspectRatio = getScreenAspectRatio()
    return aspectRatio > 1.7777778f
}

fun isPackageInstalled(packageName: String): Boolean {
    val pm = BaseApplication.application.packageManager
    return pm.getPackageInfoSafe(packageName) != null
}

fun isNearSquareScreen(): Boolean {
    val width = getScreenWidth()
    val height = getScreenHeight()
    // Divides the short side by the long side, so the ratio stays within 0..1 in either
    // orientation. Example: 1800x2200 gives about 0.818, so the result is true.
    val ratio = if (width < height) width * 1.0f / height else height * 1.0f / width
    return ratio >= 0.8f
}

fun isLargeScreen(): Boolean {
    // The size constants rise from SMALL through XLARGE, so XLARGE screens also count as large
    // here.
    return getScreenSizeLayout() >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun isSmallScreen(): Boolean {
    // UNDEFINED is below SMALL, so a screen with no reported size class also counts as small.
    return getScreenSizeLayout() <= Configuration.SCREENLAYOUT_SIZE_SMALL
}

fun isLandscape(): Boolean {
    return getOrientation() == Configuration.ORIENTATION_LANDSCAPE
}

fun createRouter(routerUrl: String): RouteBuilder {
    return RouteBuilder(routerUrl)
}

fun resolveRouter(routerUrl: String): Any? {
    // An empty URL yields null without consulting LegacyRouter.
    return routerUrl.takeIf { it.isNotEmpty() }?.let {
        LegacyRouter.getService(it)
    }
}

fun Context.showKeyboard(view: View, flags: Int = InputMethodManager.SHOW_IMPLICIT) {
    view.apply {
        // A view that cannot take focus cannot receive the soft keyboard, so focus is forced on
        // before the request.
        isFocusable = true
        isFocusableInTouchMode = true
        this.requestFocus()
    }
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        // The keyboard is requested whether or not the manager already reports itself active.
        showSoftInput(view, flags)
    }
}

/**
 * 按固定间隔在 IO 线程上轮询执行回调
 */
suspend fun startPolling(interval: Long, callback: () -> Unit) {
    // The first emission comes only after one full interval, so the callback never fires
    // immediately.
    flow {
        delay(interval)
        // The loop never ends by itself, so this function suspends until the calling coroutine is
        // cancelled.
        while (true) {
            emit(0)
            delay(interval)
        }
    }.catch { cause ->
        Log.e("flow", "startPolling: $cause")
    }.flowOn(Dispatchers.IO).collect {
        callback()
    }
}

fun dpToPxInt(dp: Float): Int {
    return dpToPx(dp).roundToInt()
}

fun dpToPx(dp: Float): Float {
    // Scales by the current display density. Example: at density 2.0, a value of 16 dp becomes 32
    // px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        BaseApplication.application.resources.displayMetrics
    )
}

fun getOrientationName(): String {
    return if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        "landscape"
    } else {
        "portrait"
    }
}

fun getOrientation(): Int {
    val resources = BaseApplication.application.resources
    val configuration = resources.configuration
    return configuration.orientation
}

fun getScreenSizeLayout(): Int {
    // The mask strips the other screenLayout bits, such as the long and layout-direction flags,
    // leaving only the size class.
    return BaseApplication.application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
}

fun getScreenDiagonalInches(): Double {
    val windowManager =
        BaseApplication.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val displayMetrics = DisplayMetrics()
    display.getMetrics(displayMetrics) // 用于获取 DPI

    // 获取屏幕真实像素尺寸
    val size = Point()
    // getRealSize includes the system bars, unlike the app-window size from getMetrics, so the
    // diagonal reflects the whole panel.
    display.getRealSize(size)

    val widthPixels = size.x
    val heightPixels = size.y

    // 计算英寸尺寸
    val widthInches = (widthPixels / displayMetrics.xdpi).toDouble()
    val heightInches = (heightPixels / displayMetrics.ydpi).toDouble()

    return sqrt(widthInches.pow(2) + heightInches.pow(2))
}

fun getScreenAspectRatio(): Float {
    val width = getScreenWidth()
    val height = getScreenHeight()
    // Both sides are measured as real pixels in the current orientation; dividing the larger by
    // the smaller keeps the result at 1.0 or above.
    return if (width > height) width * 1.0f / height else height * 1.0f / width
}

fun getScreenWidth(): Int {
    val windowManager = BaseApplication.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getRealSize(point)
    return point.x
}

fun getScreenHeight(): Int {
    val windowManager = BaseApplication.application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getRealSize(point)
    return point.y
}

fun Context.hideKeyboard(view: View) {
    view.clearFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
        // Skips the hide request when no input connection is active.
        if (isActive) {
            hideSoftInputFromWindow(view.applicationWindowToken, 0)
        }
    }
}

@Suppress("DEPRECATION")
fun PackageManager.getPackageInfoSafe(packageName: String, flags: Int = 0): PackageInfo? {
    // Any failure, including a missing package, becomes null instead of an exception.
    return runCatching {
        // From API 33 the flags must be wrapped in PackageInfoFlags; older releases take the raw
        // Int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            getPackageInfo(packageName, flags)
        }
    }.getOrNull()
}

fun getMetaDataString(context: Context, key: String, defaultValue: String): String? {
    val pm = context.packageManager
    val packageName = context.packageName
    val metaData = getMetaData(pm, packageName)
    // The default applies only when metadata is absent or the key is missing; a present key
    // returns whatever getString yields, which may be null.
    return if (metaData != null && metaData.containsKey(key)) metaData.getString(key) else defaultValue
}

fun getVersionName(packageName: String): String {
    val pm: PackageManager = BaseApplication.application.packageManager
    // A missing package or a null versionName both produce "".
    return pm.getPackageInfoSafe(packageName)?.versionName ?: ""
}

fun getVersionCode(pkg: String = BaseApplication.application.packageName): Long {
    val pm: PackageManager = BaseApplication.application.packageManager
    // Defaults to this app's own package; a package that cannot be found gives 0.
    return pm.getPackageInfoSafe(pkg)?.let {
        // From API 28 the 64-bit longVersionCode is read; before that only the Int versionCode
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            it.longVersionCode
        } else {
            it.versionCode.toLong()
        }
    } ?: 0
}
fun getVersionNameOf(pkg: String = BaseApplication.application.packageName): String {
    val pm: PackageManager = BaseApplication.application.packageManager
    return pm.getPackageInfoSafe(pkg)?.versionName ?: ""
}

fun getMetaDataInt(context: Context, key: String, defaultValue: Int): Int {
    val pm = context.packageManager
    val packageName = context.packageName
    val metaData = getMetaData(pm, packageName)
    // A missing key or missing metadata gives defaultValue; a present key is read with getInt.
    return if (metaData != null && metaData.containsKey(key)) metaData.getInt(key) else defaultValue
}

fun getMetaData(pm: PackageManager, packageName: String): Bundle? {
    return try {
        // Any lookup failure returns null, which both metadata readers treat as "no key".
        pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: Exception) {
        null
    }
}

/**
 * 启用或禁用组件（如 Manifest 中配置的 activity-alias）
 */
fun Context.setComponentEnabled(className: String, enable: Boolean, enabledFlags: Int = PackageManager.DONT_KILL_APP) {
    // The component is resolved inside this context's package, so className must belong to this
    // app.
    val cn = ComponentName(this, className)
    // DONT_KILL_APP by default keeps the app process alive while the setting changes.
    packageManager.setComponentEnabledSetting(
        cn,
        if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        enabledFlags
    )
}

/**
 * 设置 TextView 的字体粗细（兼容 Android 9.0+）
 *
 * @param weight 字体粗细值（1~1000），常用值：
 *     - 100（Thin）
 *     - 200（Extra Light）
 *     - 300（Light）
 *     - 400（Normal）
 *     - 500（Medium）
 *     - 600（Semi Bold）
 *     - 700（Bold）
 *     - 800（Extra Bold）
 *     - 900（Black）
 */
fun TextView.setTextWeight(@IntRange(from = 1, to = 1000) weight: Int = 400) {
    // Below API 28 the weighted Typeface.create overload does not exist, so the call does nothing
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // The current italic style is carried over so only the weight changes.
        val currentTypeface = typeface ?: Typeface.DEFAULT
        typeface = Typeface.create(
            currentTypeface,
            weight,
            currentTypeface.isItalic
        )
    }
}

fun CoroutineScope.startTimer(
    delay: Long? = 0L,
    interval: Long,
    timeout: Long? = null,
    onNext: suspend CoroutineScope.(Int) -> Boolean,
    onFinish: (suspend CoroutineScope.() -> Unit)? = null,
): Job {
    // A null delay is treated like zero: no pre-tick happens.
    if (delay != null && delay < 0L) {
        throw IllegalArgumentException("延迟时间必须大于等于0")
    }
    if (interval <= 0L) {
        throw IllegalArgumentException("间隔时间必须大于0")
    }
    return launch {
        var time = 0L
        var count = 0
        var result = false
        // Only a positive delay produces an extra onNext(0) call before the first interval.
        val startDelay = if ((delay ?: 0L) > 0L) delay else null
        startDelay?.let {
            delay(it)
            result = onNext(count)
            if (result) {
                count = 0
            }
        }
        // Example with interval 1000 and timeout 3000: onNext gets 1, 2 and 3 at 1000, 2000 and
        // 3000 ms, then onFinish runs.
        delay(interval)
        count++
        time += interval
        result = onNext(count)
        while (true) {
            // A true result resets count, and the increment before the next call means onNext then
            // receives 1 again.
            if (result) {
                count = 0
            }
            // time counts only intervals, not the start delay or time spent inside onNext; with a
            // null timeout the loop runs until the job is cancelled.
            if (timeout != null && time >= timeout) {
                onFinish?.invoke(this)
                break
            }
            delay(interval)
            count++
            time += interval
            result = onNext(count)
        }
    }
}

/**
 * 通过 ActivityResultRegistry 启动 Activity 并接收返回结果
 */
fun launchForResult(
    registry: ActivityResultRegistry,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>
) {
    // The activity variants below differ only in the receiver type and both pass their own
    // activityResultRegistry here.
    ContractLaunchers.register(registry, ActivityResultContracts.StartActivityForResult()).launch(intent, callback)
}

fun launchActivityForResult(
    activity: AppCompatActivity,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>
) {
    launchForResult(activity.activityResultRegistry, intent, callback)
}

fun launchFragmentActivityForResult(
    activity: FragmentActivity,
    intent: Intent,
    callback: ActivityResultCallback<ActivityResult>
) {
    launchForResult(activity.activityResultRegistry, intent, callback)
}

/**
 * 重新启动应用并结束当前进程
 */
fun restartApp(context: Context) {
    // Clearing the task ensures the relaunch starts from a fresh activity stack.
    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    if (launchIntent != null) {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(launchIntent)
    }
    // The process is killed even when no launch intent exists, so the app may simply exit.
    Process.killProcess(Process.myPid())
}

/**
 * 导入权限
 * <uses-permission  android:name="android.permission.REQUEST_DELETE_PACKAGES"/>
 * activity处理返回值
 */
fun uninstallApp(
    activity: Activity,
    packageName: String,
    requestCode: Int? = null
): Boolean {
    try {
        // 检查应用是否已安装
        if (!isPackageInstalled(packageName)) {
            // Returns false without starting any activity when the package is not installed.
            return false
        }

        val packageURI = Uri.parse("package:$packageName")
        val uninstallIntent = Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
            data = packageURI
        }

        // 如果提供了requestCode，使用startActivityForResult
        if (requestCode != null) {
            // EXTRA_RETURN_RESULT asks the system to report the outcome to onActivityResult under
            // requestCode.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
            activity.startActivityForResult(uninstallIntent, requestCode)
        } else {
            activity.startActivity(uninstallIntent)
        }

        // True only means the uninstall screen was started, not that the user confirmed it.
        return true
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return false
}
/**
 * 显示 Toast 消息。
 *
 * @param msgId Toast 消息的字符串资源 ID。
 * @param duration Toast 显示的时长。默认为 `Toast.LENGTH_SHORT`。
 */
fun showToastById(msgId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val message = BaseApplication.application.getString(msgId)
    showToast(message, duration)
}

/**
 * 显示自定义布局的 Toast 消息。
 *
 * @param layoutId 自定义 Toast 布局的资源 ID。如果不需要自定义布局，可以传递 `null`。
 * @param msg Toast 消息内容。
 * @param duration Toast 显示的时长。默认为 `Toast.LENGTH_SHORT`。
 */
fun showToastWithLayout(@LayoutRes layoutId: Int?, msg: String, duration: Int = Toast.LENGTH_SHORT) {
    val params = ToastParams().apply {
        text = msg
        this.duration = duration
        layoutId?.let {
            // Without a layout the Toaster's current default style is left in place.
            style = CustomToastStyle(it)
        }
    }
    Toaster.show(params)
}

/**
 * 显示 Toast 消息。
 *
 * @param msg Toast 消息内容。
 * @param duration Toast 显示的时长。默认为 `Toast.LENGTH_SHORT`。
 */
fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    // Both the resource-ID and the plain-string variants end here with no custom layout.
    showToastWithLayout(null, msg, duration)
}

@Throws(IllegalAccessException::class)
fun objectToFieldMap(obj: Any): Map<String, Any>? {
    val fieldMap: MutableMap<String, Any> = HashMap()
    val clazz: Class<*> = obj.javaClass
    val fields: MutableList<Field> = ArrayList()

    // Only fields declared on the runtime class itself are read, including static ones; inherited
    // fields are not included.
    for (field in clazz.declaredFields) {
        field.isAccessible = true
        fields.add(field)
    }
    if (fields.isNotEmpty()) {
        for (field in fields) {
            val fieldName: String = field.getName()
            val value: Any? = field.get(obj)
            // Null-valued fields are left out, so absent keys and null values cannot be told
            // apart; the map itself is always returned, never null.
            if (value != null) {
                fieldMap[fieldName] = value
            }
        }
    }
    return fieldMap
}

fun readAssetText(context: Context, fileName: String): String {
    var ret = ""
    try {
        BufferedReader(InputStreamReader(context.resources.assets.open(fileName))).use { reader ->
            var line: String? = ""
            while ((reader.readLine().also { line = it }) != null) {
                // Lines are joined without separators, so the line breaks are lost.
                ret += line
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any read failure, including a missing asset, yields "".
        ret = ""
    }
    return ret
}

private fun randomChar(
    charsStr: String,
    range: Int,
    index: Int
): Char = charsStr[(range * Math.random()).toInt()]

/**
 * 生成指定长度的随机字符串，字符取自 0-9、a-z、A-Z 以及 “+/=#?!@$%^&*-”
 * @param size 长度
 */
fun randomString(size: Int): String {
    val charsStr = "1234567890" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "+/=#?!@$%^&*-"
    // Matches the pool length of 10 + 26 + 26 + 13 characters, so every character in the pool can
    // be picked.
    val range = 75
    // A size of 0 yields an empty string.
    return Array(size) {
        randomChar(charsStr, range, it)
    }.joinToString("")
}

/**
 * When the app was last installed or updated (epoch ms), 0 when unknown.
 */
fun getUpdateTimeMillis(): Long = try {
    // Any lookup failure is reported as 0.
    BaseApplication.context.packageManager
        .getPackageInfo(BaseApplication.context.packageName, 0).lastUpdateTime
} catch (e: Exception) {
    0L
}

/** The route at [path] (ARouter is gone: navigating it only logs the path, see LegacyRouter). */
fun aRouterJump(path: String): RouteBuilder = createRouter(path)

/**
 * Runs [checkTask] after [initialDelay] and then every [intervalMs] while it returns true; stops
 * when it returns false or once [checkTimeoutMs] has passed, then calls [onComplete]. Cancel the
 * returned job to stop without onComplete.
 */
fun CoroutineScope.startPollingTask(
    checkTimeoutMs: Long? = null,
    initialDelay: Long = 0,
    intervalMs: Long,
    checkTask: suspend () -> Boolean,
    onComplete: () -> Unit = {}
): Job = launch {
    // Elapsed time is measured from before initialDelay, so the delay counts toward
    // checkTimeoutMs.
    val start = System.currentTimeMillis()
    delay(initialDelay)
    while (checkTask()) {
        // The timeout is only checked after a true result. Example: with timeout 2500 and interval
        // 1000 and no initial delay, checks run at about 0, 1000, 2000 and 3000 ms, and the loop
        // stops after the fourth.
        if (checkTimeoutMs != null && System.currentTimeMillis() - start >= checkTimeoutMs) break
        delay(intervalMs)
    }
    // Runs on both a false result and a timeout, but not when the job is cancelled.
    onComplete()
}
