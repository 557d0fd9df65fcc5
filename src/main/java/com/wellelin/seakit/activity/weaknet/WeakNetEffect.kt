/*
 * Sealed UiEvent base type reserved for the weak-network screen's events.
 */
package com.wellelin.seakit.activity.weaknet

import com.wellelin.seakit.mvvm.viewmodel.UiEvent

sealed class WeakNetEffect : UiEvent
