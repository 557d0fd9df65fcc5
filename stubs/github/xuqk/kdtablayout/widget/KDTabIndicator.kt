// Stand-in for KDTabLayout (not served on Maven Central): only the members this app calls.
package github.xuqk.kdtablayout.widget

import android.graphics.Canvas
import github.xuqk.kdtablayout.KDTabLayout

abstract class KDTabIndicator(val tabLayout: KDTabLayout) {
    abstract fun draw(canvas: Canvas)
    abstract fun getIndicatorHeight(): Int
    abstract fun getIndicatorWidth(): Int
    abstract fun reset()
    abstract fun updatePosition(startItem: Int, endItem: Int, scrolledFraction: Float)
    fun invalidate() = tabLayout.invalidate()
}
