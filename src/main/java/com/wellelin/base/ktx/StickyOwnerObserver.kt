/*
 * Observer that invokes action for every non-null value and simply skips nulls.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Observer

class StickyOwnerObserver<T>(private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        if (value != null) action(value)
    }
}
