/*
 * Runs the supplied block on the main dispatcher for each untyped flow value, one at a time.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class LaunchingFlowCollector(
    private val block: suspend CoroutineScope.(value: Any?) -> Unit
) : FlowCollector<Any?> {

    /**
     * The block's receiver is the scope that withContext creates.
     */
    override suspend fun emit(value: Any?) = withContext(Dispatchers.Main) {
        block(value)
    }
}
