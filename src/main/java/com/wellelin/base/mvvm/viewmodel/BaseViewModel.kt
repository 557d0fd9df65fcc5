/*
 * Holds a LiveData of screen-state events and one entry point that posts exactly one of hide,
 * loading, no data, no network or error to it.
 */
package com.wellelin.base.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.wellelin.base.utils.LiveDataEvent

abstract class BaseViewModel : ViewModel() {
    var hidden = false
    /**
     * Observed by BaseFrameFragment, which passes each non-null event to renderState.
     */
    val stateLiveData = MutableLiveData<LiveDataEvent>()

    /**
     * @desc UI渲染入口
     *
     * @param loading 显示加载进度
     * @param noNetWork 显示无网提示
     * @param noData 显示无数据提示
     * @param error 异常错误
     * @param hide 隐藏状态
     */
    @Throws(IllegalArgumentException::class)
    protected fun changeStateView(
        hide: Boolean = false,
        loading: Boolean = false,
        noData: Boolean = false,
        noNetWork: Boolean = false,
        error: Boolean = false,
        exception: Throwable? = null
    ) {
        // Exactly one flag must be true: with none set, count is 0, and with both loading and
        // error set, it is 2; either case throws before anything is posted.
        val count = listOf(hide, loading, error, noData, noNetWork).count { it }
        when {
            count == 0 -> throw IllegalArgumentException("必须设置一个参数为true")
            count > 1 -> throw IllegalArgumentException("只能有一个参数为true")
            hide -> {
                // postValue works from any thread; if several values are posted before the main
                // thread runs, observers see only the last one.
                stateLiveData.postValue(LiveDataEvent.Hide())
            }
            loading -> {
                stateLiveData.postValue(LiveDataEvent.Loading())
            }
            noData -> {
                stateLiveData.postValue(LiveDataEvent.NoData())
            }
            noNetWork -> {
                stateLiveData.postValue(LiveDataEvent.NoNetwork())
            }
            error -> {
                // exception is used only with the error flag and may be null.
                val errorEvent = LiveDataEvent.Error(exception)
                stateLiveData.postValue(errorEvent)
            }
        }
    }
}
