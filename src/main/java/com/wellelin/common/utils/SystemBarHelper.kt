/*
 * Reads status and navigation bar heights in pixels for an activity or a view. Status getters try
 * window insets first through getRootInsets, which tries the decor view, then the content view,
 * then the API 30 window metrics. The plain status getters return 0 when no inset is found, while
 * the inset-height getters check the cutout and then fall back to framework dimen resources.
 * Resource reads are cached in mutable fields on this object, so values persist across activities
 * until clearCache resets them. Navigation bar height uses the resource first and the
 * display-metrics difference second.
 */
package com.wellelin.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

/**
 * Helper to read status/navigation bar heights from window insets,
 * with resource and display-metrics fallbacks.
 */
object SystemBarHelper {

    /**
     * -1 means not read yet; 0 is also cached when the dimen resource is missing, so a missing
     * resource is not looked up again.
     */
    private var statusBarHeightCache = -1
    private var navigationBarHeightCache = -1

    @JvmStatic
    fun clearCache() {
        // Back to -1 so the next resource getter queries the framework again.
        statusBarHeightCache = -1
        navigationBarHeightCache = -1
    }

    /**
     * Truncates toward zero: 8dp at density 2.75 gives 22, at density 1.5 gives 12.
     */
    private fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** Status bar (top) inset in px taken from the window root insets, or 0 when unavailable. */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        return getTopInsetFromWindow(activity)
    }

    /** Same as [getStatusBarHeight], preferring the view's own root insets. */
    @JvmStatic
    fun getStatusBarHeightForView(view: View): Int {
        // Root insets are only read while attached; a detached view or a zero top falls through to
        // the activity path.
        if (view.isAttachedToWindow) {
            ViewCompat.getRootWindowInsets(view)?.let {
                val h = it.getInsets(WindowInsetsCompat.Type.statusBars()).top
                if (h > 0) return h
            }
        }
        // Only a context that is itself an Activity gets the fallback; any other context yields 0.
        val activity = view.context as? Activity
        return if (activity != null) getStatusBarHeight(activity) else 0
    }

    private fun getStatusBarHeightRes(context: Context): Int {
        if (statusBarHeightCache >= 0) return statusBarHeightCache
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists, which caches 0.
        statusBarHeightCache = if (resId > 0) {
            context.resources.getDimensionPixelSize(resId)
        } else 0
        return statusBarHeightCache
    }

    private fun getNavigationBarHeightRes(context: Context): Int {
        if (navigationBarHeightCache >= 0) return navigationBarHeightCache
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        navigationBarHeightCache = if (resId > 0) {
            context.resources.getDimensionPixelSize(resId)
        } else 0
        return navigationBarHeightCache
    }

    /** Navigation bar height in px. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val resHeight = getNavigationBarHeightRes(activity)
        // 资源高度大于 0 时直接返回，否则通过屏幕尺寸差值兜底
        return if (resHeight > 0) resHeight else getNavigationBarHeightByMetrics(activity).coerceAtLeast(0)
    }

    /**
     * Real display height minus app-usable height, e.g. 2400 - 2274 = 126; a negative result
     * clamps to 0 and any exception gives 0.
     */
    private fun getNavigationBarHeightByMetrics(activity: Activity): Int {
        return try {
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realMetrics = DisplayMetrics()
            val appUsableMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(realMetrics)
            windowManager.defaultDisplay.getMetrics(appUsableMetrics)

            val realHeight = realMetrics.heightPixels
            val appHeight = appUsableMetrics.heightPixels

            // 屏幕实际高度与应用可用高度之差
            return ( realHeight - appHeight).coerceAtLeast(0)
        } catch (e: Exception) {
            0
        }
    }

    /** Same as [getStatusBarHeight]. */
    @JvmStatic
    fun getStatusBarHeightByActivity(activity: Activity): Int {
        return getStatusBarHeight(activity)
    }

    /** Status bar inset height in px, falling back to the status_bar_height resource. */
    @JvmStatic
    fun getStatusBarInsetHeight(activity: Activity): Int {
        // Order: status bar top, then display cutout top, then the status_bar_height resource when
        // no insets are available or both are 0.
        getRootInsets(activity)?.let { insets ->
            val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (statusInset > 0) return statusInset
            val cutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
            if (cutoutInset > 0) return cutoutInset
        }
        return getStatusBarHeightRes(activity)
    }

    /** Status bar inset height in px from view, for layout use (paddingTop/lp.topMargin). */
    @JvmStatic
    fun getStatusBarInsetHeightForView(view: View): Int {
        if (view.isAttachedToWindow) {
            ViewCompat.getRootWindowInsets(view)?.let { insets ->
                val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                if (statusInset > 0) return statusInset
                val cutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
                if (cutoutInset > 0) return cutoutInset
            }
        }
        val activity = view.context as? Activity
        // A non-Activity context skips the activity insets lookup and reads the cached resource
        // directly.
        return if (activity != null) getStatusBarInsetHeight(activity) else getStatusBarHeightRes(view.context)
    }

    /**
     * Returns true when the navigation bar height is positive and the status bar inset
     * from the window is smaller than it by more than max(8dp, 4px).
     */
    @JvmStatic
    fun hasNavigationBar(activity: Activity): Boolean {
        // Example at density 2.75: the margin is 22 px, so a 132 px bar with a 100 px top inset
        // gives 100 < 110, true; a 120 px top inset gives false.
        val navBarHeight = getNavigationBarHeight(activity)
        val topInset = getStatusBarHeight(activity)
        if (navBarHeight <= 0) return false
        return topInset < navBarHeight - dpToPx(activity, 8f).coerceAtLeast(4)
    }

    private fun getMaxInsetHeight(insets: WindowInsetsCompat): Int {
        var m = max(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
            insets.getInsets(WindowInsetsCompat.Type.captionBar()).bottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m = max(m, insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures()).bottom)
        }
        m = max(m, insets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom)
        m = max(m, insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom)
        return m.coerceAtLeast(0)
    }

    /**
     * Unlike getStatusBarInsetHeight there is no cutout or resource fallback here: missing insets
     * or a zero top give 0.
     */
    private fun getTopInsetFromWindow(activity: Activity): Int {
        getRootInsets(activity)?.let {
            val h = it.getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (h > 0) return h
        }
        return 0
    }

    private fun getRootInsets(activity: Activity): WindowInsetsCompat? {
        // Without a window the view lookups are skipped and only the API 30 path is tried.
        val window = activity.window ?: return getWindowInsetsApi30(activity)
        val decorView = window.decorView
        if (decorView.isAttachedToWindow) {
            ViewCompat.getRootWindowInsets(decorView)?.let { return it }
        }
        // decorView detached, try content root view (id 16908290)
        val contentView = activity.findViewById<View>(android.R.id.content)
        // Reached when the decor view is detached or has no root insets yet.
        if (contentView != null && contentView.isAttachedToWindow) {
            ViewCompat.getRootWindowInsets(contentView)?.let { return it }
        }
        return getWindowInsetsApi30(activity)
    }

    private fun getWindowInsetsApi30(activity: Activity): WindowInsetsCompat? {
        // currentWindowMetrics exists from API 30 on, so older versions get null, and any
        // exception also yields null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        return try {
            activity.windowManager.currentWindowMetrics.windowInsets
                .let { WindowInsetsCompat.toWindowInsetsCompat(it, activity.window?.decorView) }
        } catch (e: Exception) {
            null
        }
    }
}
