/*
 * Converts between dp, sp and pixels using the current resources' display metrics, rounding each
 * result to an Int.
 */
package com.wellelin.base.ktx

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * @desc dp，sp，px convert
 */
@Suppress("unused")
fun Context.dpToPx(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds non-negative results to the nearest value, e.g. 10 dp at
    // density 2.75 gives 27.5 + 0.5 = 28.
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * Fragment.resources goes through requireContext, so the Fragment variants throw if the fragment
 * is not attached.
 */
@Suppress("unused")
fun Fragment.dpToPx(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

@Suppress("unused")
fun Context.pxToDp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

@Suppress("unused")
fun Fragment.pxToDp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

@Suppress("unused")
fun Context.pxToSp(pxValue: Float): Int {
    // scaledDensity also carries the user's font scale, so sp results change with that setting.
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

@Suppress("unused")
fun Fragment.pxToSp(pxValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

@Suppress("unused")
fun Context.spToPx(spValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

@Suppress("unused")
fun Fragment.spToPx(spValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}
