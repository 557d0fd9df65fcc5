/*
 * Runs suspend blocks on bounded dispatchers under one replaceable supervisor job, with each
 * attempt limited by a timeout and a 200-permit semaphore. launchWithTimeout rejects work once the
 * active count reaches the cap. Otherwise launchTask counts the job, runs the block under a permit
 * and the timeout, and after a timeout launches a delayed retry that shares the same retry
 * counter. Every launched job, retries included, lowers the count when it completes.
 */
package com.wellelin.base.utils

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeout

/**
 * 全局协程域管理类（线程数量限制+200协程上限+协程数量监控）
 * 核心功能：
 * 1. 严格限制并发线程数量（IO 32个、CPU 8个）
 * 2. 强制最大协程数量上限（200个），超限拒绝新任务
 * 3. 异常处理（捕获超时及其他异常）
 * 4. 支持协程名称标记、超时重试
 * 5. 监控当前活跃协程数量（辅助排查）
 */
object AppCoroutineScope : CoroutineScope {
    // 线程数量限制
    private const val MAX_IO_PARALLELISM = 32
    private const val MAX_CPU_PARALLELISM = 8
    // 最大协程数量限制
    private const val MAX_COROUTINES = 200

    // 全局Job（SupervisorJob保证子协程失败不影响父协程）
    private var supervisorJob = SupervisorJob()
    // 限制并行度的调度器：IO 32线程、CPU 8线程
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(MAX_IO_PARALLELISM)
    /**
     * Both dispatchers are views over shared pools, so the Default limit only matters when that
     * pool has more than 8 threads.
     */
    val cpuDispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(MAX_CPU_PARALLELISM)

    // 活跃协程计数器（原子类保证线程安全）
    private val activeCount = AtomicInteger(0)
    // 信号量限制同时执行的协程数（最多200个）
    private val semaphore = Semaphore(MAX_COROUTINES)

    // 实现CoroutineScope接口，返回全局协程上下文
    override val coroutineContext: CoroutineContext
        get() = supervisorJob + cpuDispatcher + exceptionHandler

    // 封装异常处理器
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        handleUncaughtException(throwable)

    }

    /**
     * 统一处理未捕获异常
     */
    private fun handleUncaughtException(throwable: Throwable) {
        printError("全局协程异常: $throwable")
    }

    /**
     * 内部通用启动方法：封装线程和协程数量限制+超时+重试逻辑
     */
    private fun launchTask(
        dispatcher: CoroutineDispatcher,
        name: CoroutineName,
        retryCounter: Ref.IntRef, // 使用 Ref.IntRef 包装可变值
        maxRetries: Int,
        retryDelay: Long,
        timeoutMs: Long,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The job is counted before launch and released only on completion, so a task waiting on
        // its retry counts twice, and a chain of retries can hold maxRetries plus one slots.
        activeCount.incrementAndGet() // 协程启动时计数+1

        // This launches in the object's own scope, so each retry job is a child of supervisorJob
        // and not of the job that timed out.
        return launch(dispatcher + name) {
            try {
                // 获取信号量，限制总协程数（超限则等待）
                semaphore.withPermit {
                    // 带超时执行
                    withTimeout(timeoutMs) {
                        block()
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // The counter starts at 0 and is shared by all attempts. With maxRetries 3 the
                // block runs at most four times, and the fourth timeout logs exhaustion;
                // withPermit has already released the permit by this point.
                if (retryCounter.element >= maxRetries) {
                    printError("协程重试次数用尽: ${e.message}")
                } else {
                    retryCounter.element += 1
                    printWarn("协程超时，${retryDelay}ms后第 ${retryCounter.element} 次重试")
                    // The backoff is linear: with retryDelay 1000 the waits are 1000, 2000 and
                    // 3000 ms.
                    delay(retryDelay * retryCounter.element)
                    // The caller only holds the first Job, which waits for each later attempt
                    // and cancels it when cancelled itself.
                    val retryJob = launchTask(dispatcher, name, retryCounter, maxRetries, retryDelay, timeoutMs, block)
                    try {
                        retryJob.join()
                    } finally {
                        retryJob.cancel()
                    }
                }
            } catch (e: Exception) {
                // Other exceptions from block are logged and swallowed here, so the job completes
                // normally and exceptionHandler does not see them.
                printError("协程异常: ${e.message}")
            }
        }.also { it.invokeOnCompletion { activeCount.decrementAndGet() } } // 协程结束时计数-1
    }

    /**
     * 日志输出：协程错误
     */
    private fun printError(message: String) {
        println("[Coroutine-ERROR] $message")
    }

    /**
     * 日志输出：协程警告
     */
    private fun printWarn(message: String) {
        println("[Coroutine-WARN] $message")
    }


    /**
     * 取消所有协程
     */
    fun cancelAll() {
        // supervisorJob stays cancelled, so later launches start already cancelled until reset()
        // installs a new job.
        supervisorJob.cancel("手动取消所有协程")
    }

    /**
     * 获取当前活跃协程数量（辅助排查）
     */
    fun getActiveCount(): Int = activeCount.get()

    /**
     * 启动带超时的协程任务（包含协程数量限制）
     */
    fun launchWithTimeout(
        dispatcher: CoroutineDispatcher = cpuDispatcher,
        timeoutMs: Long = 5000,
        maxRetries: Int = 3,
        retryDelay: Long = 1000,
        block: suspend CoroutineScope.() -> Unit
    ): Job? {
        // 检查是否超过最大协程数限制
        if (activeCount.get() >= MAX_COROUTINES) {
            // The limit check counts retry jobs too, and a null return means nothing was launched.
            printWarn("已达到最大协程数限制($MAX_COROUTINES)，拒绝新任务")
            return null
        }

        val retryCounter = Ref.IntRef() // 初始化计数器为 0
        return launchTask(
            dispatcher,
            CoroutineName("timeout-coroutine-${System.currentTimeMillis()}"),
            retryCounter,
            maxRetries,
            retryDelay,
            timeoutMs,
            block
        )
    }

    /**
     * 测试用：重置全局协程域
     */
    fun reset() {
        // Running jobs are cancelled, and activeCount falls as each one completes rather than
        // being cleared.
        supervisorJob.cancel()
        supervisorJob = SupervisorJob()
    }
}
