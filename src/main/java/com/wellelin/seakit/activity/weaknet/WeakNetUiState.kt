/*
 * Immutable screen state; -1 in the three Long fields means unset, and the view model substitutes
 * defaults when applying them.
 */
package com.wellelin.seakit.activity.weaknet

import androidx.annotation.IdRes
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.viewmodel.UiState

data class WeakNetUiState(
    val isChecked: Boolean = false,
    @param:IdRes val checkedId: Int = R.id.rb_no_network,
    val requestLimit: Long = -1,
    val responseLimit: Long = -1,
    val timeout: Long = -1,
) : UiState
