/*
 * Base for intent-driven view models. A StateFlow holds the page state and is seeded from
 * createInitialState while the base class is being built, so that method must not read subclass
 * fields. Two buffered channels, exposed as flows, carry one-off events and loading or error
 * statuses. Subclasses take intents in handleIntent and publish through updateUiState and
 * sendUiEvent.
 */
package com.wellelin.seakit.mvvm.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<uiState : UiState, uiEvent : UiEvent, uiIntent : UiIntent> : ViewModel() {

    // StateFlow 页面状态属性
    private val mutableUiState = MutableStateFlow(createInitialState())
    val uiState: StateFlow<uiState> = mutableUiState

    // 由Channel转成Flow 表示页面事件属性
    private val uiEventChannel = Channel<uiEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow gives each event to only one collector, and events sent while nothing is
     * collecting wait in the buffer.
     */
    val uiEventFlow: Flow<uiEvent> = uiEventChannel.receiveAsFlow()

    // 由Channel转成Flow 表示页面加载状态属性
    private val statusChannel = Channel<UiStatus>(Channel.BUFFERED)
    val statusFlow: Flow<UiStatus> = statusChannel.receiveAsFlow()

    private fun sendLoadUiState(status: UiStatus) {
        viewModelScope.launch {
            statusChannel.send(status)
        }
    }

    protected fun sendUiEvent(uiEvent: uiEvent) {
        viewModelScope.launch {
            uiEventChannel.send(uiEvent)
        }
    }

    /**
     * Loops on compareAndSet until no concurrent write has intervened, so update may run several
     * times and should have no side effects.
     */
    protected fun updateUiState(update: uiState.() -> uiState) {
        do {
            val currentState = mutableUiState.value
        } while (!mutableUiState.compareAndSet(currentState, update(mutableUiState.value)))
    }

    // 初始页面状态，交有子类实现
    protected fun sendUiState(update: uiState.() -> uiState) = updateUiState(update)

    protected abstract fun createInitialState(): uiState

    abstract fun handleIntent(intent: uiIntent): Any?
}
