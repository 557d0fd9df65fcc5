/*
 * Runs the supplied block on the main dispatcher for every value an untyped flow emits.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class DirectFlowCollector(
    private val block: suspend CoroutineScope.(value: Any?) -> Unit
) : FlowCollector<Any?> {

    /**
     * Each emission suspends until the block finishes, so the flow waits for it.
     */
    override suspend fun emit(value: Any?) = withContext(Dispatchers.Main) {
        block(value)
    }
}
