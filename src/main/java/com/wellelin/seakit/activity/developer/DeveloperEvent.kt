/*
 * Developer page events, each carrying a Context: a click with a type string, or a checked-state
 * change.
 */
package com.wellelin.seakit.activity.developer

import android.content.Context

/**
 * Developer 页面事件
 */
sealed class DeveloperEvent {
    data class ItemClicked(val context: Context, val type: String) : DeveloperEvent()

    data class DeveloperChange(val context: Context, val isChecked:Boolean) : DeveloperEvent()
}
