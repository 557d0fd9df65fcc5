/*
 * Observer that calls action with each non-null value and skips nulls.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Observer

class OwnerObserver<T>(private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        if (value != null) action(value)
    }
}
