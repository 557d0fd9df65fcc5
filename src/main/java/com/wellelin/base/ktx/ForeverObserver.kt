/*
 * Observer that passes each non-null value to action and drops nulls.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Observer

class ForeverObserver<T>(private val action: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        if (value != null) action(value)
    }
}
