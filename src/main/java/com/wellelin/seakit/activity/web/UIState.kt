/*
 * Holds the web screen's page title and load progress, replaced through copy.
 */
package com.wellelin.seakit.activity.web

import com.wellelin.seakit.mvvm.viewmodel.UiState

data class UIState(var title: String = "", var progress: Int = 0) : UiState
