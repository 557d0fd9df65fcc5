package com.wellelin.seakit.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1

/**
 * 使用 repeatOnLifecycle 转化 Flow
 * 主要是防止在 后台接收到 Flow 带来的 UI 问题
 * 同时相同时也可以过滤相同值发送
 *
 * @param flow 监听的 Flow
 * @param minActiveState 活动生命周期（只有大于这个生命周期的 Flow 才会收到 emit）
 * @param sendFirst 当 [lastValue] 为空时，是否需要发送 Flow 中第一个值，为了过滤可以设置为 false（默认为 true）
 */
fun <T> LifecycleOwner.flowOnSingleLifecycle(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    sendFirst: Boolean = true,
): Flow<T> = callbackFlow {
    // Kept outside repeatOnLifecycle so it survives each stop and restart; a value replayed on
    // restart that equals the last one seen is dropped.
    var lastValue: T? = null
    lifecycle.repeatOnLifecycle(minActiveState) {
        flow.collect {
            // With sendFirst false, the first value is only recorded, never sent. A null value is
            // never sent, since it equals the null start state or must differ from a non-null last
            // value.
            if ((lastValue != null || sendFirst) && lastValue != it) {
                send(it)
            }
            // Updated even when nothing is sent, so a swallowed first value still becomes the
            // baseline.
            lastValue = it
        }
    }
    // repeatOnLifecycle returns only once the lifecycle is destroyed; callbackFlow throws if its
    // block ends without closing.
    lastValue = null
    close()
}

/**
 * 使用 repeatOnLifecycle 监听 Flow
 *
 * @param flow 监听的 Flow
 * @param minActiveState 活动生命周期（只有大于这个生命周期的 Flow 才会收到 emit）
 * @param block 接收 Flow 回调
 */
inline fun <T> LifecycleOwner.flowSingleWithLifecycle(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    crossinline block: suspend CoroutineScope.(T) -> Unit,
) = lifecycleScope.launch {
    flowOnSingleLifecycle(flow, minActiveState).distinctUntilChanged().collect {
        block(it)
    }
}

/**
 * 使用 repeatOnLifecycle 监听 Flow 的某个属性
 * 只有当该属性返回值变化时（重写了 equals），会收到新值
 *
 * @param flow 监听的 Flow
 * @param minActiveState 活动生命周期（只有大于这个生命周期的 Flow 才会收到 emit）
 * @param prop1 监听的属性
 * @param block 接收 Flow 回调
 */
inline fun <T, A> LifecycleOwner.flowSingleWithLifecycle(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    prop1: KProperty1<T, A>,
    crossinline block: suspend CoroutineScope.(A) -> Unit,
) = lifecycleScope.launch {
    flowOnSingleLifecycle(flow, minActiveState).map { prop1.get(it) }.distinctUntilChanged().collect {
        block(it)
    }
}

/**
 * 使用 flowWithLifecycle 监听 Flow
 *
 * @param flow 监听的 Flow
 * @param minActiveState 活动生命周期（只有大于这个生命周期的 Flow 才会收到 emit）
 * @param block 接收 Flow 回调
 */
inline fun <T> LifecycleOwner.observeStateFlow(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    crossinline block: suspend CoroutineScope.(T) -> Unit,
) = lifecycleScope.launch {
    // distinctUntilChanged sits after flowWithLifecycle, so it spans restarts and drops the equal
    // value replayed on resume.
    flow.flowWithLifecycle(lifecycle, minActiveState).distinctUntilChanged().collect {
        block(it)
    }
}

/**
 * 使用 flowWithLifecycle 监听 Flow 的某个属性
 *
 * @param flow 监听的 Flow
 * @param minActiveState 活动生命周期（只有大于这个生命周期的 Flow 才会收到 emit）
 * @param prop1 监听的属性
 * @param block 接收 Flow 回调
 */
inline fun <T, A> LifecycleOwner.observeStateFlow(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    prop1: KProperty1<T, A>,
    crossinline block: suspend CoroutineScope.(A) -> Unit,
) = lifecycleScope.launch {
    flow.flowWithLifecycle(lifecycle, minActiveState).map { prop1.get(it) }.distinctUntilChanged().collect {
        block(it)
    }
}
