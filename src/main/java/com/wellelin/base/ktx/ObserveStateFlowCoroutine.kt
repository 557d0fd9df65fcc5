/*
 * Collects a flow only while the owner's lifecycle is at least the given state, and runs block on
 * the main dispatcher for each value. When distinct is true, consecutive equal values are dropped;
 * otherwise every value reaches block. Both nested collectors do the same work, and the branch
 * picks which one is used.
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
import kotlinx.coroutines.withContext

// 定义一个名为 ObserveStateFlowCoroutine 的类，接受生命周期拥有者、状态、流和区分变化的标志
internal class ObserveStateFlowCoroutine<T>(
    private val distinct: Boolean,
    private val flow: Flow<T>, // 实际的状态流
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State, // 协程触发的最小状态
    private val block: suspend CoroutineScope.(T) -> Unit
) {

    /**
     * Suspends until the flow ends or the caller is cancelled; flowWithLifecycle stops upstream
     * collection below state and restarts it on return.
     */
    suspend fun startCollecting() {
        val lifecycle = owner.lifecycle
        // distinctUntilChanged sits after flowWithLifecycle, so a value re-delivered on restart is
        // dropped if it equals the last one seen.
        if (distinct) {
            // 如果需要区分变化，使用 distinctUntilChanged 去除重复项
            val findFlow = flow.flowWithLifecycle(lifecycle, state).distinctUntilChanged()
            findFlow.collect(StateFlowSuspendCollector(block))
        } else {
            // 如果不需要区分变化，创建 StateFlowSuspendCollectorAlt 实例
            val findFlow = flow.flowWithLifecycle(lifecycle, state)
            findFlow.collect(StateFlowSuspendCollectorAlt(block))
        }
    }

    // 定义一个内部类 StateFlowSuspendCollectorAlt，实现 FlowCollector 接口
    internal class StateFlowSuspendCollectorAlt<T>(
        private val block: suspend CoroutineScope.(T) -> Unit
    ) : FlowCollector<T> {

        override suspend fun emit(value: T): Unit = collectValue(value)

        // 在主线程中收集值，确保在 UI 线程执行块
        suspend fun collectValue(value: T) = withContext(Dispatchers.Main) { block(value) }
    }

    internal class StateFlowSuspendCollector<T>(
        private val block: suspend CoroutineScope.(T) -> Unit
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) = collectValue(value)

        suspend fun collectValue(value: T) = withContext(Dispatchers.Main) { block(value) }
    }

}
