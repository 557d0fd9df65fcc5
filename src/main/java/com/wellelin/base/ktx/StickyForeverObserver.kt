/*
 * Observer that hands each non-null value to action and silently ignores nulls.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Observer

class StickyForeverObserver<T>(private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        if (value != null) action(value)
    }
}
