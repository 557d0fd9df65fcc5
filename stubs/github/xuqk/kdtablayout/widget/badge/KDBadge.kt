// Stand-in for KDTabLayout (not served on Maven Central): only the members this app calls.
package github.xuqk.kdtablayout.widget.badge

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import github.xuqk.kdtablayout.widget.KDTab

abstract class KDBadge(val tab: KDTab) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val fontMetrics = Paint.FontMetrics()
    var enabled = true
    var showing = false
    var badgeText: Any? = null
    var badgeTextSize = 24f
    /** Show/hide animation progress, 0..1. */
    var scale = 1f
    var bgColor = Color.RED
    var textColor = Color.WHITE

    fun show(text: Any?) { badgeText = text; showing = true; tab.invalidate() }
    fun hide() { showing = false; tab.invalidate() }

    abstract fun draw(canvas: Canvas)
}
