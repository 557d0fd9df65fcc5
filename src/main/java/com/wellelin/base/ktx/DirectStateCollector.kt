/*
 * Runs the supplied block on the main dispatcher for each typed value a flow emits.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class DirectStateCollector<T>(
    private val block: suspend CoroutineScope.(value: T) -> Unit
) : FlowCollector<T> {

    /**
     * When launching is false, ObserveStateFlowLifecycleBody passes every value here without
     * filtering.
     */
    override suspend fun emit(value: T) = withContext(Dispatchers.Main) {
        block(value)
    }
}
