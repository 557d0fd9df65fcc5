/*
 * Shared UiEvent object with no data, usable as BaseViewModel's event type.
 */
package com.wellelin.seakit.mvvm.viewmodel

object DefaultUiEvent : UiEvent
