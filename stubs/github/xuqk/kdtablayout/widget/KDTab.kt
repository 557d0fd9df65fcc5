// Stand-in for KDTabLayout (not served on Maven Central): only the members this app calls.
package github.xuqk.kdtablayout.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import github.xuqk.kdtablayout.widget.badge.KDBadge

/** One tab; draws its badge over itself. */
open class KDTab(context: Context) : View(context) {
    var badge: KDBadge? = null
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        badge?.draw(canvas)
    }
}
