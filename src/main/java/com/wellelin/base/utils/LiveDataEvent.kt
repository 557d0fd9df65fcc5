package com.wellelin.base.utils

/**
 * The state a view shows, posted by BaseViewModel.changeStateView and drawn by FrameView.renderState.
 */
sealed class LiveDataEvent {
    class Hide : LiveDataEvent()

    class Loading : LiveDataEvent()

    class NoData : LiveDataEvent()

    class NoNetwork : LiveDataEvent()

    class Error(val throwable: Throwable?) : LiveDataEvent()
}
