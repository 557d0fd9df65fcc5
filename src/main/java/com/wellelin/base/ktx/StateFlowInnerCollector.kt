/*
 * Collects a flow by running block on the main dispatcher for each value, so emit suspends until
 * block finishes there.
 */
package com.wellelin.base.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 定义一个名为 StateFlowInnerCollector 的类，实现了 kotlinx.coroutines.flow.FlowCollector 接口，并将其用于收集状态流中的值
 */
internal class StateFlowInnerCollector<T>(
    private val block: suspend CoroutineScope.(T) -> Unit
) : FlowCollector<T> {


    override suspend fun emit(value: T) = collectValue(value)

    /**
     * 在主线程中执行 block，处理发射的值
     */
    suspend fun collectValue(value: T) = withContext(Dispatchers.Main) {
        // block's receiver is the withContext scope, so coroutines it launches finish before emit
        // returns.
        block(value)
    }

}
