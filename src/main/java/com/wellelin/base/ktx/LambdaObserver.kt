/*
 * Adapts a lambda into a lifecycle Observer that forwards each changed value as is.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Observer

class LambdaObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
