/*
 * Gives a ViewModel the same MVI pieces: a lazily built state StateFlow, a buffered event channel
 * and a separate channel for load states. All of them are sent from viewModelScope, so pending
 * sends stop when the view model is cleared.
 */
package com.wellelin.base.mvvm.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class BaseMVIViewModel<uiState : UiEffect, uiEvent : UiEvent,uiIntent : UiAction>  : BaseViewModel() {

    abstract fun handleIntent(intent: uiIntent): Any?

    protected abstract fun createInitialState(): uiState

    /**
     * Built on first access, after subclass properties are initialised.
     */
    private val _state by lazy { MutableStateFlow(createInitialState()) }
    val state: StateFlow<uiState> get() = _state

    private val eventChannel = Channel<uiEvent>(Channel.BUFFERED)
    val events: Flow<uiEvent> = eventChannel.receiveAsFlow()

    private val loadStateChannel = Channel<UiState>(Channel.BUFFERED)
    /**
     * Carries UiState values, which are a different type from the uiState type parameter used by
     * state.
     */
    val loadState: Flow<UiState> = loadStateChannel.receiveAsFlow()

    private fun sendLoadUiState(uiState: UiState) {
        viewModelScope.launch { loadStateChannel.send(uiState) }
    }

    protected fun sendUiEvent(uiEvent: uiEvent) {
        // Each event goes to a single collector of events, and unread events stay buffered.
        viewModelScope.launch { eventChannel.send(uiEvent) }
    }

    protected fun updateState(update: uiState.() -> uiState) {
        _state.update { update(_state.value) }
    }

}
