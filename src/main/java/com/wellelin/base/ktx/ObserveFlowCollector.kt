package com.wellelin.base.ktx

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Sends each collected value to [channel] when it differs from the last one in [ref]; without a
 * last value the value is sent only when [flag] is set. The value then becomes the last one.
 */
@Suppress("UNCHECKED_CAST")
internal class ObserveFlowCollector<T, V>(
    private val ref: Ref.ObjectRef<V?>,
    private val flag: Boolean,
    private val channel: Channel<V>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (ref.element != null || flag) {
            if (ref.element != value) {
                channel.send(value as V)
            }
        }
        ref.element = value as V?
    }
}
