/*
 * Maps each flow value to one property, gated by the owner's lifecycle, and runs a suspend block
 * on the main dispatcher for each result. collectDirect builds the chain and picks a collector,
 * and each collector hands the block the withContext scope as its receiver.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlin.reflect.KProperty1

object ObserveStateFlowBlock {
    private suspend fun <T, R> collectDirect(
        repeatOnLifecycle: Boolean,
        flow: Flow<T>,
        lifecycleOwner: LifecycleOwner,
        stateType: Lifecycle.State,
        propertyAccessor: KProperty1<T, R>,
        block: suspend CoroutineScope.(R) -> Unit
    ) {
        // When true, equal values in a row are dropped: with accessor a, emissions {a=1,b=2} then
        // {a=1,b=3} run block once; otherwise both run it.
        if (repeatOnLifecycle) {
            // Upstream is collected only while the lifecycle is at least stateType, and collection
            // restarts when the lifecycle returns to it.
            flow.flowWithLifecycle(lifecycleOwner.lifecycle, stateType)
                .map { propertyAccessor.get(it) }
                .distinctUntilChanged()
                .collect(StateFlowInnerCollector(block))
        } else {
            flow.flowWithLifecycle(lifecycleOwner.lifecycle, stateType)
                .map { propertyAccessor.get(it) }
                .collect(MainThreadCollector(block))
        }
    }

    /** 去重後的值切換到主執行緒再交給 block */
    class StateFlowInnerCollector<T> constructor(
        private val block: suspend CoroutineScope.(T) -> Unit
    ) : FlowCollector<T> {
        /**
         * The emitter waits until block returns on main, so a slow block holds back upstream.
         */
        override suspend fun emit(value: T) = withContext(Dispatchers.Main) {
            block.invoke(this, value)
        }
    }

    /** 切換到主執行緒後執行 block */
    class MainThreadCollector<T> constructor(
        private val block: suspend CoroutineScope.(T) -> Unit
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) = withContext(Dispatchers.Main) {
            block.invoke(this, value)
        }
    }
}
