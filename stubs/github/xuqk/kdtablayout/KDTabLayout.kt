// Stand-in for KDTabLayout (not served on Maven Central): only the members this app calls.
// A horizontal row of KDTab views with an indicator drawn under them.
package github.xuqk.kdtablayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator

abstract class KDTabAdapter {
    abstract fun getTabCount(): Int
    abstract fun createTab(position: Int): KDTab
}

class KDTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init { orientation = HORIZONTAL; setWillNotDraw(false) }

    var indicator: KDTabIndicator? = null
        set(value) { field = value; value?.reset() }

    var contentAdapter: KDTabAdapter? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { a -> for (i in 0 until a.getTabCount()) addView(a.createTab(i), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            indicator?.reset()
        }

    var currentItem = 0
        set(value) { field = value; indicator?.updatePosition(value, value, 0f); invalidate() }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        indicator?.reset()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        indicator?.draw(canvas)
    }
}
