package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class ObserveStateFlowLifecycleBody<T>(
    private val launching: Boolean,
    private val flow: Flow<T>,
    private val block: suspend CoroutineScope.(value: T) -> Unit
) {

    // Collects the flow and runs the block on the main dispatcher for each value;
    // when launching, consecutive equal values are skipped.
    suspend fun runBlock() {
        if (launching) {
            // Equality uses equals(), so re-emitting the same mutated instance counts as unchanged
            // and is skipped.
            flow.distinctUntilChanged().collect(LaunchingStateCollector(block))
        } else {
            // Every emission reaches the block, repeats included.
            flow.collect(DirectStateCollector(block))
        }
    }
}
