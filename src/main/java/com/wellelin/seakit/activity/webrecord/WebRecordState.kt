/*
 * Holds the typed link, whether the open button is enabled, and saved link history, left null when
 * nothing was stored.
 */
package com.wellelin.seakit.activity.webrecord

import com.wellelin.seakit.mvvm.viewmodel.UiState
import java.util.ArrayList

data class WebRecordState(var link:String = "",
                          var clickEnable: Boolean = false,
                          val records:ArrayList<String>? = null
    ): UiState
