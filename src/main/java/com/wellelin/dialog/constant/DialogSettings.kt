/*
 * Holds one layout resource id in a lazily created, synchronized, process-wide singleton.
 */
package com.wellelin.dialog.constant

import androidx.annotation.LayoutRes

class DialogSettings {

    @LayoutRes
    var value: Int = 0

    companion object {

        val instance: DialogSettings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogSettings() }
    }
}
