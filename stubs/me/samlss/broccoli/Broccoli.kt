// Stand-in for Broccoli (me.samlss:broccoli, not served on Maven Central): only the members this app calls.
package me.samlss.broccoli

import android.graphics.drawable.Drawable
import android.view.View

/** Shows grey placeholders over the added views until they are cleared. */
class Broccoli {
    private val placeholders = LinkedHashMap<View, Drawable?>()
    private var shown = false

    fun addPlaceholders(vararg views: View) = apply { views.forEach { placeholders.getOrPut(it) { it.background } } }

    fun show() {
        shown = true
        placeholders.keys.forEach { it.setBackgroundColor(PLACEHOLDER_COLOR) }
    }

    fun clearAllPlaceholders() {
        if (shown) placeholders.forEach { (view, background) -> view.background = background }
        shown = false
    }

    fun removeAllPlaceholders() {
        clearAllPlaceholders()
        placeholders.clear()
    }

    private companion object {
        const val PLACEHOLDER_COLOR = 0xFFDDDDDD.toInt()
    }
}
