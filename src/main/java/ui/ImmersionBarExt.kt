package ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.IntRange

import com.gyf.immersionbar.c_2
import com.gyf.immersionbar.k_2
import com.wellelin.dialog.BarParams

/**
 * Copies every field of the receiver into a fresh BarParams. applyBarParams writes the same fields
 * back, so a field added here needs its matching line there.
 */
fun c_2.toBarParams(): BarParams {
    return BarParams().also { params ->
        params.tintColor = a
        params.statusBarColor = b
        params.navigationBarColor = c
        params.statusBarAlpha = d
        params.navigationBarAlpha = e
        params.titleBarAlpha = f
        params.toolbarAlpha = g
        params.fitsKeyboard = h
        params.navigationBarDarkFont = i
        // The names differ here (barHide and barFlag), so keep this pair in step with the one in
        // applyBarParams.
        params.barFlag = barHide
        params.fullScreen = k
        params.fitsSystemWindows = l
        params.keyboardEnable = m
        params.keyboardAdjust = n
        params.keyboardDimAlpha = o
        params.keyboardAlpha = p
        params.fitsStatusBar = q
        params.toolbarColor = r
        params.titleBarColor = s
        params.statusBarLightAlpha = u
        params.navigationBarTintColor = v
        params.statusBarTintColor = w
        params.toolbarAlphaOverlay = x
        params.statusBarDarken = y
        params.statusBarView = z
        params.navigationBarView = A
        params.fitsNavigation = B
        params.statusBarColorRes = C
        params.navigationBarColorRes = D
        params.navigationBarColorKey = E
        params.navigationBarColorKeyRes = F
        params.statusBarColorKey = G
        params.statusBarColorKeyRes = H
        params.toolbarColorKey = I
        params.toolbarColorKeyRes = J
        params.transparentBar = K
    }
}

/**
 * toInt truncates toward zero. For example, 1.5 dp at density 2.75 gives 4.125, which is returned
 * as 4.
 */
fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * A null barParams leaves the receiver untouched. All fields are assigned before the call chain
 * below runs, so the chain already sees them.
 */
fun k_2.applyBarParams(barParams: BarParams?) {
    if (barParams != null) {
        this.n0().a = barParams.tintColor
        this.n0().b = barParams.statusBarColor
        this.n0().c = barParams.navigationBarColor
        this.n0().d = barParams.statusBarAlpha
        this.n0().e = barParams.navigationBarAlpha
        this.n0().f = barParams.titleBarAlpha
        this.n0().g = barParams.toolbarAlpha
        this.n0().h = barParams.fitsKeyboard
        this.n0().i = barParams.navigationBarDarkFont
        this.n0().barHide = barParams.barFlag
        this.n0().k = barParams.fullScreen
        this.n0().l = barParams.fitsSystemWindows
        this.n0().m = barParams.keyboardEnable
        this.n0().n = barParams.keyboardAdjust
        this.n0().o = barParams.keyboardDimAlpha
        this.n0().p = barParams.keyboardAlpha
        this.n0().q = barParams.fitsStatusBar
        this.n0().r = barParams.toolbarColor
        this.n0().s = barParams.titleBarColor
        this.n0().u = barParams.statusBarLightAlpha
        this.n0().v = barParams.navigationBarTintColor
        this.n0().w = barParams.statusBarTintColor
        this.n0().x = barParams.toolbarAlphaOverlay
        this.n0().y = barParams.statusBarDarken
        this.n0().z = barParams.statusBarView
        this.n0().A = barParams.navigationBarView
        this.n0().B = barParams.fitsNavigation
        this.n0().C = barParams.statusBarColorRes
        this.n0().D = barParams.navigationBarColorRes
        this.n0().E = barParams.navigationBarColorKey
        this.n0().F = barParams.navigationBarColorKeyRes
        this.n0().G = barParams.statusBarColorKey
        this.n0().H = barParams.statusBarColorKeyRes
        this.n0().I = barParams.toolbarColorKey
        this.n0().J = barParams.toolbarColorKeyRes
        this.n0().K = barParams.transparentBar

        X(
            barParams.statusBarDarken,
            barParams.navigationBarTintColor,
            barParams.statusBarTintColor,
            barParams.statusBarLightAlpha,
        )
            .V2(
                barParams.fullScreen,
                barParams.statusBarAlpha,
            )
            .s1(
                barParams.navigationBarColorKeyRes,
                barParams.statusBarColorKey,
            )
            .k(!barParams.fitsNavigation)
            .b1()
    }
}

/**
 * Does nothing below API 28, because Typeface.create with a weight exists only from P. The weight
 * must be 1 to 1000, and 400 is normal.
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
 * Unwraps ContextWrapper layers until an Activity appears. If the chain ends at a non-wrapper that
 * is not an Activity, the cast throws ClassCastException.
 */
fun findActivity(context: Context): Activity {
    var ctx = context
    while (ctx !is Activity && ctx is ContextWrapper) {
        ctx = ctx.baseContext
    }
    return ctx as Activity
}
