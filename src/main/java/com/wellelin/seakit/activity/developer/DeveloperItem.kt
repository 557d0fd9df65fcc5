/*
 * Row models for the developer list: type selects the adapter's layout, and title identifies rows
 * for diffing.
 */
package com.wellelin.seakit.activity.developer

import com.wellelin.seakit.bean.DeveloperBean

sealed class DeveloperItem(
    val type: Int,
    val title: String,
) {
    class PlaceholderItem : DeveloperItem(0, "")
    class DefaultItem : DeveloperItem(1, "")
    data class Item(val bean: DeveloperBean) : DeveloperItem(2, bean.title)
}
