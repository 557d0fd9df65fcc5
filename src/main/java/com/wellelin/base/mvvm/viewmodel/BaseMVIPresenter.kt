/*
 * Supplies an MVI coordinator that lives outside ViewModel. State lives in a StateFlow seeded by
 * createInitialState, and one-off UI events travel through a buffered channel. Coroutines run in a
 * main-thread scope whose SupervisorJob keeps one failed child from cancelling the others. The
 * repository comes from a Hilt entry point: getEntryPoint names the entry point interface and a
 * no-argument method on it, and that method is called by reflection.
 */
package com.wellelin.base.mvvm.viewmodel

import com.wellelin.base.BaseApplication
import com.wellelin.base.mvvm.download.BaseRepository
import com.wellelin.base.utils.lazy
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 通用MVI协调器基类
 *
 * @param uiState UI状态类型（程序内转换）
 * @param uiEvent UI事件类型（可视化给用户的Event事件）
 * @param repository 仓库类型
 */
abstract class BaseMVIPresenter<uiState : UiEffect, uiEvent : UiEvent, uiIntent : UiAction, repository : BaseRepository> {
    private interface RepositoryProvider<R : BaseRepository> {
        fun provide(): R?
    }

    protected val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    var mRepository: repository? by lazy { loadRepository() }

    /**
     * createInitialState runs here during construction, before subclass property initialisers, so
     * it must not read subclass fields.
     */
    private val _state = MutableStateFlow(createInitialState())
    val state: StateFlow<uiState> = _state

    private val eventChannel = Channel<uiEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow gives each event to only one collector; events sent while nobody collects wait
     * in the buffer.
     */
    val events: Flow<uiEvent> = eventChannel.receiveAsFlow()

    abstract fun getEntryPoint(): Pair<Class<*>, String>

    abstract fun handleIntent(intent: uiIntent)

    protected abstract fun createInitialState(): uiState

    abstract fun onStart()

    protected fun clearRepository() {
        mRepository = null
    }

    /**
     * Any failure, such as a missing entry point, is printed and yields null, and so does a method
     * result of the wrong type.
     */
    protected fun loadRepository(): repository? {
        return try {
            val (entryPointInterface, methodName) = getEntryPoint()
            val entryPoint: Any = EntryPoints.get(BaseApplication.application, entryPointInterface)
            EntryPointRepositoryProvider<repository>(entryPoint, methodName).provide()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Runs block in scope on the given dispatcher; the default handler prints uncaught exceptions
     * instead of passing them to the thread's handler.
     */
    fun launchTask(
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        },
        block: suspend CoroutineScope.() -> Unit,
    ) = scope.launch(dispatcher.plus(exceptionHandler)) {
        block()
    }

    protected fun sendUiEvent(uiEvent: uiEvent) {
        // Sending inside a launched coroutine keeps the caller from suspending when the buffer is
        // full.
        scope.launch { eventChannel.send(uiEvent) }
    }

    protected fun updateState(update: uiState.() -> uiState) {
        _state.update { update(_state.value) }
    }

    private inner class EntryPointRepositoryProvider<R : BaseRepository>(
        private val entryPoint: Any,
        private val methodName: String,
    ) : RepositoryProvider<R> {

        @Suppress("UNCHECKED_CAST", "TooGenericExceptionCaught")
        override fun provide(): R? {
            return try {
                // Because of erasure, as? R only checks against BaseRepository, and a null method
                // result also gives null.
                entryPoint.javaClass.getMethod(methodName).invoke(entryPoint) as? R
            } catch (e: Exception) {
                null
            }
        }
    }
}
