package app.ui.dimens

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Converts density independent pixels to pixels.
 *
 * @param dp A value in dp (density independent pixels) unit.
 * @return A int value to represent the px value equivalent to dp
 */
fun Context.dpToPx(dp: Int): Int {
    // Adding 0.5 before truncating rounds non-negative values to the nearest pixel, e.g. 10dp at
    // density 2.75 gives 28.
    return (dp * getDensity() + 0.5f).toInt()
}

/**
 * convert supplied value on dp to pixels
 *
 * @param dp the dp value to convert
 * @return the px value equivalent
 */
fun Context.dpToPixels(dp: Float): Int {
    // This truncates instead of rounding, so 10dp at density 2.75 gives 27, one below dpToPx.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics
    ).toInt()
}

/**
 * Get display density of primary display
 *
 * @return A float value that represents display density
 */
fun Context.getDensity(): Float {
    return this.resources.displayMetrics.density
}

/**
 * Get screen height pixels
 *
 * @return pixels value
 */
fun Context.getScreenHeightPx(): Int {
    // These metrics can leave out system decoration areas that getRealScreenHeightPx includes.
    return this.resources.displayMetrics.heightPixels
}

/**
 * Get real screen height pixels
 *
 * @return pixels value
 */
@SuppressLint("ServiceCast")
fun Context.getRealScreenHeightPx(): Int {
    // The real size covers the whole display, including areas such as navigation bars.
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val point = Point()
    display.getRealSize(point)
    return point.y
}

/**
 * Get screen width pixels
 *
 * @return pixels value
 */
fun Context.getScreenWidthPx(): Int {
    return this.resources.displayMetrics.widthPixels
}

/**
 * Get real screen width pixels
 *
 * @return pixels value
 */
fun Context.getRealScreenWidthPx(): Int {
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val point = Point()
    display.getRealSize(point)
    return point.x
}

/**
 * Get status bar height
 *
 * @return pixels value
 */
fun Context.getStatusBarHeight(): Int {
    val resourceId =
        this.resources.getIdentifier("status_bar_height", "dimen", "android")
    // If the identifier is not found, getIdentifier returns 0 and getDimensionPixelSize throws
    // Resources.NotFoundException.
    return this.resources.getDimensionPixelSize(resourceId)
}

fun Context.hideSoftInput(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Nothing happens when the service is missing or no input method is active.
    if (inputMethodManager != null && inputMethodManager.isActive()) {
        inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }
}

/**
 * Converts pixels to density independent pixels.
 *
 * @param px A value in px (pixels) unit.
 * @return Value in dp after conversion
 */
fun Context.pxToDp(px: Int): Int {
    // For example, 100px at density 3 gives 33.83, which truncates to 33.
    return (px / this.getDensity() + 0.5f).toInt()
}

/**
 * Converts pixels to density independent pixels.
 *
 * @param px A value in px (pixels) unit.
 * @return Value in dp after conversion
 */
fun Context.pxToDpValue(px: Int): Int {
    return (px / this.getDensity() + 0.5f).toInt()
}

/**
 * Converts sp to px.
 *
 * @param sp sp to convert to px.
 * @return Value in px after conversion
 */
fun Context.spToPx(sp: Int): Int {
    // Only display density is used, so the user's font scale does not change the result.
    return (sp * this.getDensity() + 0.5f).toInt()
}

/** The same conversions in the static form that the scan screens call. */
object ContextDimens {
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)
    fun dpToPixels(context: Context, dp: Float): Int = context.dpToPixels(dp)
    fun getScreenWidth(context: Context): Int = context.getScreenWidthPx()
    fun getScreenHeight(context: Context): Int = context.getScreenHeightPx()
}
