/*
 * Declares shortcut management built on ShortcutBean: adding and updating, singly or in batches,
 * removing by id or id list, and disabling by id list.
 */
package app.bridge

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import com.wellelin.common.bean.ShortcutBean

interface ShortcutBridge {
    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    fun getShortcuts(context: Context, matchFlags: Int): List<ShortcutInfoCompat>?
    fun push(context: Context, bean: ShortcutBean)
    fun update(context: Context, bean: ShortcutBean)
    fun updates(context: Context, beans: List<ShortcutBean>)
    fun pushS(context: Context, beans: List<ShortcutBean>)
    fun remove(context: Context, id: String)
    fun disables(context: Context, ids: List<String>)
    fun removes(context: Context, ids: List<String>)
}
