/*
 * Gives tool classes a coroutine scope built on the shared app context but with its own
 * SupervisorJob, so one failing child does not cancel the others. Subclasses start work through
 * safeLaunch, which logs exceptions, or launchWithTimeout, which adds a timeout and delayed
 * relaunches on top of safeLaunch. destroy must be called to cancel everything the scope started.
 */
package com.wellelin.base.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

// 1. 定义基类
abstract class BaseToolClass {
    // 独立的Job（隔离子类协程异常）
    protected val job = SupervisorJob()

    // 基于全局作用域扩展
    protected val scope = CoroutineScope(AppCoroutineScope.coroutineContext + job)

    /**
     * 通用协程启动方法，封装异常捕获和生命周期管理
     */
    protected fun safeLaunch(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        block: suspend CoroutineScope.() -> Unit
    ) = scope.launch(dispatcher) {
        try {
            block()
        } catch (e: Exception) {
            println("${this::class.simpleName} 协程异常: ${e.message}")
        }
    }

    /**
     * 启动带有超时机制的协程
     *
     * @param dispatcher: 协程调度器
     * @param timeoutMs: 超时时间
     * @param block: 协程代码块
     * @param maxRetries: 最大重试次数
     */
    protected fun launchWithTimeout(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        timeoutMs: Long = 3000L,
        maxRetries: Int = 1,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Every relaunch shares this counter through the closure, so maxRetries caps retries
        // across the whole chain.
        var retryCount = 0
        fun launchTask(): Job = safeLaunch(dispatcher) {
            try {
                withTimeout(timeoutMs) {
                    block()
                }
            } catch (e: TimeoutCancellationException) {
                // With maxRetries 2, the waits are 1000 ms and then 2000 ms; other exceptions
                // reach safeLaunch's catch instead.
                if (retryCount < maxRetries) {
                    retryCount++
                    delay(retryCount * 1000L) // 等待时间随重试次数线性增加
                    launchTask()
                }
            }
        }
        return launchTask()
    }

    /**
     * 重要：主动取消协程
     */
    open fun destroy() {
        // Cancels every coroutine and pending retry in this scope, while the shared parent context
        // keeps running.
        job.cancel("工具类销毁")
        println("${this::class.simpleName} 协程已取消")
    }
}
