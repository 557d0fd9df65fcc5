/*
 * Shared UiState object with no data, usable as BaseViewModel's state type.
 */
package com.wellelin.seakit.mvvm.viewmodel

object DefaultUiState : UiState
