/*
 * Collects a flow of state objects and reduces each one to a single property through a Flow that
 * wraps the collector. It then runs a suspend block for each resulting value. When enabled is set,
 * consecutive equal property values are dropped first; otherwise every upstream emission reaches
 * the block. Each block call runs inside coroutineScope, so coroutines it launches finish before
 * the next value is taken. collectNow suspends until the upstream completes or the block throws.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.reflect.KProperty1

/**
 * Runs block for each value of property read from flow; when enabled, the mapped flow first passes
 * through distinctUntilChanged.
 */
class ObserveStateFlowBlock2<T, R>(
    private val enabled: Boolean,
    private val flow: Flow<T>,
    private val property: KProperty1<T, R>,
    private val block: suspend CoroutineScope.(R) -> Unit
) {
    /**
     * Wraps the downstream collector instead of buffering, so property.get runs in the collecting
     * coroutine for each upstream value, just as in MappedFlow.
     */
    class SafeMappedFlow<T, R>(
        private val upstream: Flow<T>,
        private val property: KProperty1<T, R>
    ) : Flow<R> {
        override suspend fun collect(collector: FlowCollector<R>) {
            upstream.collect(SafeMappedCollector(collector, property))
        }

        class SafeMappedCollector<T, R>(
            private val upstream: FlowCollector<R>,
            private val property: KProperty1<T, R>
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                upstream.emit(property.get(value))
            }
        }
    }

    class MappedFlow<T, R>(
        private val upstream: Flow<T>,
        private val property: KProperty1<T, R>
    ) : Flow<R> {
        override suspend fun collect(collector: FlowCollector<R>) {
            upstream.collect(MappedCollector(collector, property))
        }

        class MappedCollector<T, R>(
            private val upstream: FlowCollector<R>,
            private val property: KProperty1<T, R>
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                upstream.emit(property.get(value))
            }
        }
    }

    // Maps the flow through [property] and hands each mapped value to [block]
    suspend fun collectNow(scope: CoroutineScope) {
        if (enabled) {
            // Equality is checked with equals on the property value. For example, states whose
            // property reads 1, 1, 2, 1 run the block for 1, 2 and 1.
            SafeMappedFlow(flow, property).distinctUntilChanged().collect { value ->
                coroutineScope { block(value) }
            }
        } else {
            MappedFlow(flow, property).collect { value ->
                coroutineScope { block(value) }
            }
        }
    }
}
