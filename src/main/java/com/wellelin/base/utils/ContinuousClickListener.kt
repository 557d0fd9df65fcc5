/*
 * Counts quick taps on a view and reports the count once taps stop for debounceTime milliseconds.
 * Each tap updates clickCount based on the gap since the previous tap, then cancels the pending
 * coroutine and launches a new one on Main. Only a delay that is never superseded reaches the
 * callback. The view is held weakly, and if it is gone when the delay ends, or dispose is called,
 * the job is cancelled and the click listener is detached.
 */
package com.wellelin.base.utils

import android.view.View
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 防抖连击监听器（View被回收时自动dispose）
 * disposed 状态用@Volatile保证可见性
 */
class ContinuousClickListener(
    view: View,
    private val debounceTime: Long = 300L,
    private val coroutineScope: CoroutineScope,
    private val onContinuousClick: (Int) -> Unit
) {
    private var job: Job? = null
    // @Volatile 多个线程之间可以保持可见性确保所有线程看到的是同一份数据，不会出现缓存不一致的问题
    @Volatile
    private var disposed = false //组件销毁释放状态标记

    // 使用WeakReference防止View引用导致内存泄漏
    private val viewRef = WeakReference(view)
    private val clickCount = AtomicInteger(0)
    private val lastClickTime = AtomicLong(0)

    init {
        // Replaces any click listener already set on the view.
        view.setOnClickListener {
            if (!disposed) {
                registerClick()
            }
        }
    }

    private fun registerClick() {
        //防抖协程释放状态标记
        if (disposed) return

        val now = System.currentTimeMillis()
        // Stores this tap's time and returns the previous one; the first tap compares against 0,
        // so it always starts a new run.
        val lastTime = lastClickTime.getAndSet(now)

        // With 300 ms, taps at 1000, 1200 and 1400 give counts 1, 2 and 3 and fire at about 1700
        // with 3, while a gap over 300 resets the count to 1.
        if (now - lastTime > debounceTime) {
            clickCount.set(1)
        } else {
            clickCount.incrementAndGet()
        }

        // 取消之前的防抖协程，并触发新的协程任务，在handler中是更新message属性，然后重新调用sendMessageDelay
        job?.cancel()
        job = coroutineScope.launch(Dispatchers.Main) {
            try {
                // A newer tap cancels this delay, and the resulting CancellationException is
                // swallowed by the first catch.
                delay(debounceTime)

                // 在回调前再次检查view有效性
                viewRef.get()?.let {
                    if (!disposed) {
                        val count = clickCount.get()
                        if (count > 0) {
                            onContinuousClick(count)
                            clickCount.set(0)
                        }
                    }
                } ?: dispose() // View已被回收，自动释放
            } catch (e: CancellationException) {
                // 协程取消是正常行为，不需要处理
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 手动释放，可在View需要销毁时调用
     */
    fun dispose() {
        // Repeated calls do nothing after the first.
        if (!disposed) {
            disposed = true
            job?.cancel()
            job = null
            clickCount.set(0)
            // The listener is removed only if the view is still reachable.
            viewRef.get()?.setOnClickListener(null)
        }
    }
}
