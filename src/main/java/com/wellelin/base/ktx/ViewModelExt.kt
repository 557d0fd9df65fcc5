package com.wellelin.base.ktx

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在 viewModelScope 中启动协程的扩展函数。
 *
 * @param dispatcher 协程调度器，默认为 Dispatchers.Default。
 * @param exceptionHandler 协程异常处理器，默认打印异常堆栈。
 * @param block  协程块，在该块中启动协程。
 * @return Job 协程任务的 Job 对象。
 */
fun ViewModel.launchInViewModel(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    },
    block: suspend CoroutineScope.() -> Unit
): Job {
    // The block runs on Dispatchers.Default unless told otherwise, so UI work must switch to Main.
    // It is cancelled when viewModelScope is cleared.
    return viewModelScope.launch(dispatcher + exceptionHandler, block = block)
}

/**
 * 在 viewModelScope 中启动协程的简化扩展函数。
 *
 * @param exceptionHandler 协程异常处理器，默认打印异常堆栈。
 * @param block  协程块，在该块中启动协程。
 * @return Job 协程任务的 Job 对象。
 */
fun ViewModel.launchWithHandler(
    exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    },
    block: suspend CoroutineScope.() -> Unit
): Job {
    // The dispatcher is always Default here.
    return launchInViewModel(Dispatchers.Default, exceptionHandler, block)
}
