/*
 * Classifies the display from the default display's real metrics, read through the window service.
 * getFoldState compares the shorter real side with a fixed pixel threshold. getScreenMode checks
 * that the app's resource display metrics differ from the real metrics by no more than an
 * allowance, in both width and height. The allowance is the status bar height plus the navigation
 * bar height plus a tolerance dimension. A null context gives FOLD and FULL_SCREEN respectively.
 */
package com.huawei.rspuikit.hwrspcommonability.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayFoldUtils {
    /**
     * Inclusive pixel threshold: a 2200x2480 display is EXPAND, and a 1080x2400 one is FOLD.
     */
    private static final int EXPAND_THRESHOLD_PX = 2200;

    private DisplayFoldUtils() {
    }

    /**
     * If the service is not a WindowManager or has no default display, the metrics stay at zero
     * width and height, so getFoldState reports FOLD.
     */
    private static DisplayMetrics getScreenMetrics(Context context) {
        Object wmService = context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wmService instanceof WindowManager) {
            Display defaultDisplay = ((WindowManager) wmService).getDefaultDisplay();
            if (defaultDisplay != null) {
                defaultDisplay.getRealMetrics(metrics);
            }
        }
        return metrics;
    }

    /**
     * 获取手机底部导航栏的高度
     *
     * @param context 上下文对象
     * @return 导航栏的高度
     */
    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // If no such framework dimen exists, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        int resourceId =
                resources.getIdentifier("navigation_bar_height", "dimen",
                        "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取顶部状态栏的高度
     *
     * @param context 上下文对象
     * @return 状态栏的高度
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取容差值
     *
     * @param context 上下文对象
     * @return 容差值
     */
    private static int getToleranceValue(Context context) {
        // getDimension already converts to pixels, and the cast truncates any fraction.
        return (int) context.getResources().getDimension(R.dimen.tolerance_value);
    }

    /**
     * 判断折叠屏展开折叠状态
     *
     * @param context context
     * @return 折叠状态，{@code FOLD}代表折叠，{@code EXPAND}代表展开
     */
    public static FoldState getFoldState(Context context) {
        if (context == null) {
            return FoldState.FOLD;
        }
        DisplayMetrics metrics = getScreenMetrics(context);
        // Taking the minimum gives the same result in portrait and landscape.
        int shorterSide = Math.min(metrics.heightPixels, metrics.widthPixels);
        // 大于等于2200为展开态，否则折叠态。
        if (shorterSide >= EXPAND_THRESHOLD_PX) {
            return FoldState.EXPAND;
        } else {
            return FoldState.FOLD;
        }
    }

    /**
     * 判断当前APP是否处于全屏状态
     *
     * @param context 上下文对象
     * @return 返回全屏模式 {@code FULL_SCREEN}代表全屏，{@code NO_FULL_SCREEN}代表不是全屏
     */
    public static ScreenMode getScreenMode(Context context) {
        if (context == null) {
            return ScreenMode.FULL_SCREEN;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics metrics = getScreenMetrics(context);
        // 顶部状态栏的高度、底部导航栏的高度及容差值
        int statusAndNavigation = getNavigationBarHeight(context) + getStatusBarHeight(context)
                + getToleranceValue(context);
        // Example: status 100, navigation 120 and tolerance 20 give an allowance of 240. A real
        // 2200x2480 against an app 2200x2300 differs by 0 and 180, so FULL_SCREEN. An app
        // 1100x2300 differs by 1100 in width, so NO_FULL_SCREEN.
        if (Math.abs(displayMetrics.widthPixels - metrics.widthPixels) <= statusAndNavigation
                && Math.abs(displayMetrics.heightPixels - metrics.heightPixels) <= statusAndNavigation) {
            return ScreenMode.FULL_SCREEN;
        } else {
            return ScreenMode.NO_FULL_SCREEN;
        }
    }

    /**
     * 屏幕是否是全屏
     */
    public enum ScreenMode {
        /**
         * FULL_SCREEN：全屏模式
         */
        FULL_SCREEN,

        /**
         * NO_FULL_SCREEN：不是全屏模式
         */
        NO_FULL_SCREEN
    }

    /**
     * 折叠屏折叠状态展开和折叠
     */
    public enum FoldState {
        /**
         * 折叠
         */
        FOLD,

        /**
         * 张开
         */
        EXPAND
    }
}
