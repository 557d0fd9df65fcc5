/*
 * Collects a flow by passing each emitted value to an ObserveFlowCollector built from the shared
 * ref, flag and channel.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

/**
 * 定义一个名为 ObserveFlowCoroutine 的类，它接受流 (flow)、引用、标志和通道作为输入参数，
 * 主要用于处理流数据，并将结果发射到通道中
 */
@Suppress("UNCHECKED_CAST")
internal class ObserveFlowCoroutine<T, V>(
    private val flow: Flow<T>,
    private val ref: Ref.ObjectRef<V?>,
    private val flag: Boolean,
    private val channel: Channel<V>
) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled; each call makes a
     * new collector.
     */
    suspend fun collect() {
        // 用 ObserveFlowCollector 收集数据流中的数据。
        flow.collect(ObserveFlowCollector(ref, flag, channel))
    }

}
