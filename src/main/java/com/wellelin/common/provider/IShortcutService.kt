package com.wellelin.common.provider

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat

/**
 * The home module's shortcut service, looked up at "/module_home/IShortcutService".
 */
interface IShortcutService {
    fun getShortcuts(context: Context, flags: Int): List<ShortcutInfoCompat>?

    fun disableShortcuts(context: Context, ids: List<String>)

    fun removeShortcuts(context: Context, ids: List<String>)
}
