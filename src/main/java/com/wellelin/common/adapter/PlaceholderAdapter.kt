/*
 * Shows Broccoli placeholders in place of real content while placeholders are enabled, and binds
 * real items once they are turned off. convert either reuses or creates the holder's placeholder
 * and shows it, or clears every stored placeholder and then calls onItemBound and convertItem.
 * Placeholders live in a map keyed by holder, and clearing resets their views and empties the map.
 */
package com.wellelin.common.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import me.samlss.broccoli.Broccoli

abstract class PlaceholderAdapter<T : MultiItemEntity>(data: MutableList<T>? = null) : BaseMultiItemBindingAdapter<T>(data), AnimationAdapter<T> {

    private var placeholderEnabled = true

    /**
     * Placeholders are keyed by view holder, not by item.
     */
    private val placeholders = HashMap<BaseViewBindingHolder, Broccoli>()

    protected override fun convert(holder: BaseViewBindingHolder, item: T) {
        // The position comes from the holder, excluding any header.
        val pos = holder.layoutPosition - headerLayoutCount
        var placeholder = placeholders[holder]
        // While enabled, the real item is not bound. A placeholder is created once per holder
        // and then reused.
        if (placeholderEnabled) {
            if (placeholder == null) {
                placeholder = createPlaceholder(holder, pos)
            }
            // createPlaceholder may return null; then nothing is stored or shown for this holder.
            if (placeholder != null) {
                placeholders[holder] = placeholder
                placeholder.show()
            }
        } else {
            clearPlaceholders()
            onItemBound(holder, item, pos)
            convertItem(holder, item, pos)
        }
    }

    fun isPlaceholderEnabled(): Boolean = placeholderEnabled

    override fun onItemBound(holder: BaseViewBindingHolder, item: T, position: Int) {
    }

    fun setPlaceholderEnabled(enabled: Boolean) {
        placeholderEnabled = enabled
    }

    override fun clearPlaceholders() {
        if (placeholders.isNotEmpty()) {
            val iterator = placeholders.entries.iterator()
            while (iterator.hasNext()) {
                val placeholder = iterator.next().value
                placeholder.clearAllPlaceholders()
                placeholder.removeAllPlaceholders()
                iterator.remove()
            }
        }
    }

    abstract override fun createPlaceholder(holder: BaseViewBindingHolder, position: Int): Broccoli?
}
