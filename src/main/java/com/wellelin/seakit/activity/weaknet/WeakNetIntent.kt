/*
 * User actions from the weak-network screen, each carrying the Context that WeakNetViewModel uses
 * to save the new value to preferences before it updates state and possibly the network
 * controller.
 */
package com.wellelin.seakit.activity.weaknet

import android.content.Context
import androidx.annotation.IdRes
import com.wellelin.seakit.mvvm.viewmodel.UiIntent

sealed class WeakNetIntent : UiIntent {
    data class SwitchChanged(val context: Context, val isChecked: Boolean) : WeakNetIntent()
    /**
     * checkedId is a radio button resource id, matched against the R.id.rb_ ids in the view model.
     */
    data class RadioChanged(val context: Context, @param:IdRes val checkedId: Int) : WeakNetIntent()
    data class RequestLimit(val context: Context, val limit: Long) : WeakNetIntent()
    data class ResponseLimit(val context: Context, val limit: Long) : WeakNetIntent()
    data class Timeout(val context: Context, val timeout: Long) : WeakNetIntent()
}
