/*
 * Declares an empty sealed event type for the web record screen.
 */
package com.wellelin.seakit.activity.webrecord

import com.wellelin.seakit.mvvm.viewmodel.UiEvent

sealed class WebRecordEffect: UiEvent
