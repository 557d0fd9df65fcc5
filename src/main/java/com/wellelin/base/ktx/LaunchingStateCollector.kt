/*
 * Runs the supplied block on the main dispatcher for each typed flow value.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class LaunchingStateCollector<T>(
    private val block: suspend CoroutineScope.(value: T) -> Unit
) : FlowCollector<T> {

    /**
     * ObserveStateFlowLifecycleBody passes only values that differ from the previous one.
     */
    override suspend fun emit(value: T) = withContext(Dispatchers.Main) {
        block(value)
    }
}
