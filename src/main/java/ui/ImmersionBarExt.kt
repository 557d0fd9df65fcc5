/*
 * Copies bar settings in both directions between ImmersionBar's BarParams and the dialog library's
 * BarParams, and adds small view and context helpers. toBarParams takes a snapshot, and
 * applyBarParams writes a snapshot back onto an ImmersionBar and re-initializes it, so the two
 * field mappings must stay exact mirrors. The other helpers convert dp to pixels, set a font
 * weight and find a Context's Activity.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.IntRange

import com.gyf.immersionbar.ImmersionBar
import com.wellelin.dialog.BarParams

/**
 * Builds a new dialog BarParams and leaves the receiver unchanged. Fields are paired by their
 * position in this table, not by matching names; for example, statusBarColor lands in tintColor.
 * applyBarParams reverses each of these 36 pairings, so any pairing added or moved here needs the
 * same change there to keep a round trip exact.
 */
fun com.gyf.immersionbar.BarParams.toBarParams(): BarParams {
    return BarParams().also { params ->
        params.tintColor = statusBarColor
        params.statusBarColor = navigationBarColor
        params.navigationBarColor = defaultNavigationBarColor
        params.statusBarAlpha = statusBarAlpha
        params.navigationBarAlpha = statusBarTempAlpha
        params.titleBarAlpha = navigationBarAlpha
        params.toolbarAlpha = navigationBarTempAlpha
        params.fitsKeyboard = fullScreen
        params.navigationBarDarkFont = hideNavigationBar
        params.barFlag = barHide
        params.fullScreen = statusBarDarkFont
        params.fitsSystemWindows = navigationBarDarkIcon
        params.keyboardEnable = autoStatusBarDarkModeEnable
        params.keyboardAdjust = autoNavigationBarDarkModeEnable
        params.keyboardDimAlpha = autoStatusBarDarkModeAlpha
        params.keyboardAlpha = autoNavigationBarDarkModeAlpha
        params.fitsStatusBar = statusBarColorEnabled
        params.toolbarColor = statusBarColorTransform
        params.titleBarColor = navigationBarColorTransform
        params.statusBarLightAlpha = viewAlpha
        params.navigationBarTintColor = contentColor
        params.statusBarTintColor = contentColorTransform
        params.toolbarAlphaOverlay = contentAlpha
        params.statusBarDarken = fits
        params.statusBarView = titleBarView
        params.navigationBarView = statusBarView
        params.fitsNavigation = fitsLayoutOverlapEnable
        params.statusBarColorRes = flymeOSStatusBarFontColor
        params.navigationBarColorRes = flymeOSStatusBarFontTempColor
        params.navigationBarColorKey = isSupportActionBar
        params.navigationBarColorKeyRes = keyboardEnable
        params.statusBarColorKey = keyboardMode
        params.statusBarColorKeyRes = navigationBarEnable
        params.toolbarColorKey = navigationBarWithKitkatEnable
        params.toolbarColorKeyRes = navigationBarWithEMUI3Enable
        params.transparentBar = barEnable
    }
}

/**
 * Scales dp by the display density and truncates toward zero, so 10dp at density 2.75 gives 27.5
 * and returns 27.
 */
fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * A null snapshot does nothing, and init() is not called. Otherwise the 36 fields are copied back
 * under the inverse of toBarParams' pairings, so a snapshot taken by toBarParams restores the
 * original field values.
 */
fun ImmersionBar.applyBarParams(barParams: BarParams?) {
    if (barParams != null) {
        this.barParams.statusBarColor = barParams.tintColor
        this.barParams.navigationBarColor = barParams.statusBarColor
        this.barParams.defaultNavigationBarColor = barParams.navigationBarColor
        this.barParams.statusBarAlpha = barParams.statusBarAlpha
        this.barParams.statusBarTempAlpha = barParams.navigationBarAlpha
        this.barParams.navigationBarAlpha = barParams.titleBarAlpha
        this.barParams.navigationBarTempAlpha = barParams.toolbarAlpha
        this.barParams.fullScreen = barParams.fitsKeyboard
        this.barParams.hideNavigationBar = barParams.navigationBarDarkFont
        this.barParams.barHide = barParams.barFlag
        this.barParams.statusBarDarkFont = barParams.fullScreen
        this.barParams.navigationBarDarkIcon = barParams.fitsSystemWindows
        this.barParams.autoStatusBarDarkModeEnable = barParams.keyboardEnable
        this.barParams.autoNavigationBarDarkModeEnable = barParams.keyboardAdjust
        this.barParams.autoStatusBarDarkModeAlpha = barParams.keyboardDimAlpha
        this.barParams.autoNavigationBarDarkModeAlpha = barParams.keyboardAlpha
        this.barParams.statusBarColorEnabled = barParams.fitsStatusBar
        this.barParams.statusBarColorTransform = barParams.toolbarColor
        this.barParams.navigationBarColorTransform = barParams.titleBarColor
        this.barParams.viewAlpha = barParams.statusBarLightAlpha
        this.barParams.contentColor = barParams.navigationBarTintColor
        this.barParams.contentColorTransform = barParams.statusBarTintColor
        this.barParams.contentAlpha = barParams.toolbarAlphaOverlay
        this.barParams.fits = barParams.statusBarDarken
        this.barParams.titleBarView = barParams.statusBarView
        this.barParams.statusBarView = barParams.navigationBarView
        this.barParams.fitsLayoutOverlapEnable = barParams.fitsNavigation
        this.barParams.flymeOSStatusBarFontColor = barParams.statusBarColorRes
        this.barParams.flymeOSStatusBarFontTempColor = barParams.navigationBarColorRes
        this.barParams.isSupportActionBar = barParams.navigationBarColorKey
        this.barParams.keyboardEnable = barParams.navigationBarColorKeyRes
        this.barParams.keyboardMode = barParams.statusBarColorKey
        this.barParams.navigationBarEnable = barParams.statusBarColorKeyRes
        this.barParams.navigationBarWithKitkatEnable = barParams.toolbarColorKey
        this.barParams.navigationBarWithEMUI3Enable = barParams.toolbarColorKeyRes
        this.barParams.barEnable = barParams.transparentBar

        // The arguments are the same snapshot values just written into fits, contentColor,
        // contentColorTransform, viewAlpha, statusBarDarkFont, statusBarAlpha, keyboardEnable,
        // keyboardMode and fitsLayoutOverlapEnable. init() comes last, after every field above has
        // been set.
        fitsSystemWindowsInt(
            barParams.statusBarDarken,
            barParams.navigationBarTintColor,
            barParams.statusBarTintColor,
            barParams.statusBarLightAlpha,
        )
            .statusBarDarkFont(
                barParams.fullScreen,
                barParams.statusBarAlpha,
            )
            .keyboardEnable(
                barParams.navigationBarColorKeyRes,
                barParams.statusBarColorKey,
            )
            .fitsLayoutOverlapEnable(barParams.fitsNavigation)
            .init()
    }
}

/**
 * On Android P and later, replaces the typeface with one of the given weight (1 to 1000, default
 * 400) and keeps the current italic flag. A missing typeface falls back to Typeface.DEFAULT,
 * non-italic. On older versions nothing happens, because this Typeface.create overload exists only
 * from API 28.
 */
fun TextView.setFontWeight(
    @IntRange(from = 1, to = 1000)
    weight: Int = 400,
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val typeface = typeface

        this.typeface =
            Typeface.create(
                typeface ?: Typeface.DEFAULT,
                weight,
                typeface?.isItalic ?: false,
            )
    }
}

/**
 * Walks through ContextWrapper layers by baseContext until it reaches an Activity. The Activity
 * test comes first because Activity is itself a ContextWrapper and would otherwise be unwrapped
 * too. If the chain ends at a Context that is neither, the cast throws ClassCastException.
 */
fun findActivity(context: Context): Activity {
    var ctx = context
    while (ctx !is Activity && ctx is ContextWrapper) {
        ctx = ctx.baseContext
    }
    return ctx as Activity
}
