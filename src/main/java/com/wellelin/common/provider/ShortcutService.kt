package com.wellelin.common.provider

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * The shortcut service registered at "/module_home/IShortcutService", over ShortcutManagerCompat.
 */
class ShortcutService : IShortcutService {
    override fun getShortcuts(context: Context, flags: Int): List<ShortcutInfoCompat>? =
        ShortcutManagerCompat.getShortcuts(context, flags)

    override fun disableShortcuts(context: Context, ids: List<String>) =
        ShortcutManagerCompat.disableShortcuts(context, ids, null)

    override fun removeShortcuts(context: Context, ids: List<String>) =
        ShortcutManagerCompat.removeDynamicShortcuts(context, ids)
}
