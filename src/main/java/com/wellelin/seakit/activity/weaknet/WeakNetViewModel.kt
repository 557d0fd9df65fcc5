/*
 * Turns weak-network screen intents into UI state updates, saved preferences and commands to the
 * shared WeakNetworkController. Each handler copies the new value into the state, writes it to
 * default SharedPreferences under a fixed key, then either toggles the controller or calls an
 * apply helper. The helpers read values back from uiState.value rather than from the intent. They
 * act only when their radio mode is selected. loadPreferences restores the state from the same
 * keys but sends nothing to the controller.
 */
package com.wellelin.seakit.activity.weaknet

import android.content.Context
import androidx.preference.PreferenceManager
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.viewmodel.BaseViewModel
import com.wellelin.seakit.mvvm.viewmodel.UiEvent
import com.wellelin.seakit.mvvm.viewmodel.UiIntent
import com.wellelin.seakit.util.weaknetwork.WeakNetworkController
import com.wellelin.seakit.util.weaknetwork.WeakNetworkEvent

class WeakNetViewModel : BaseViewModel<WeakNetUiState, UiEvent, UiIntent>() {

    override fun createInitialState(): WeakNetUiState = WeakNetUiState()

    override fun handleIntent(uiIntent: UiIntent) {
        // Only WeakNetIntent values are accepted; any other UiIntent fails this cast with
        // ClassCastException.
        dispatch(uiIntent as WeakNetIntent)
    }

    fun dispatch(intent: WeakNetIntent) {
        when (intent) {
            is WeakNetIntent.SwitchChanged -> onSwitchChanged(intent)
            is WeakNetIntent.RadioChanged -> onRadioChanged(intent)
            is WeakNetIntent.RequestLimit -> onRequestLimitChanged(intent)
            is WeakNetIntent.ResponseLimit -> onResponseLimitChanged(intent)
            is WeakNetIntent.Timeout -> onTimeoutChanged(intent)
        }
    }

    private fun onSwitchChanged(intent: WeakNetIntent.SwitchChanged) {
        sendUiState { copy(isChecked = intent.isChecked) }
        // apply() saves in the background; the keys written by the handlers are the ones read back
        // in loadPreferences.
        PreferenceManager.getDefaultSharedPreferences(intent.context)
            .edit().putBoolean("net_is_checked", intent.isChecked).apply()
        // The switch only flips the controller's enabled flag; the selected mode and its values
        // are not resent here.
        WeakNetworkController.instance.enabled.set(intent.isChecked)
    }

    private fun onRadioChanged(intent: WeakNetIntent.RadioChanged) {
        sendUiState { copy(checkedId = intent.checkedId) }
        PreferenceManager.getDefaultSharedPreferences(intent.context)
            .edit().putInt("net_checked_id", intent.checkedId).apply()
        // Ids other than these three send nothing; limiting and timeout resend their values from
        // the current state.
        when (intent.checkedId) {
            R.id.rb_no_network -> {
                WeakNetworkController.instance.send(WeakNetworkEvent.NoNetwork)
            }

            R.id.rb_limiting -> {
                applyRequestLimit()
            }

            R.id.rb_timeout -> {
                applyTimeout()
            }
        }
    }

    private fun onRequestLimitChanged(intent: WeakNetIntent.RequestLimit) {
        sendUiState { copy(requestLimit = intent.limit) }
        PreferenceManager.getDefaultSharedPreferences(intent.context)
            .edit().putLong("net_request_limit", intent.limit).apply()
        applyRequestLimit()
    }

    private fun onResponseLimitChanged(intent: WeakNetIntent.ResponseLimit) {
        sendUiState { copy(responseLimit = intent.limit) }
        PreferenceManager.getDefaultSharedPreferences(intent.context)
            .edit().putLong("net_response_limit", intent.limit).apply()
        // Request and response limits go out together in one NetworkLimit event, so a response
        // change also goes through applyRequestLimit.
        applyRequestLimit()
    }

    private fun onTimeoutChanged(intent: WeakNetIntent.Timeout) {
        sendUiState { copy(timeout = intent.timeout) }
        PreferenceManager.getDefaultSharedPreferences(intent.context)
            .edit().putLong("net_timeout", intent.timeout).apply()
        applyTimeout()
    }

    // -1 means "not set"; fall back to the default limits
    private fun applyRequestLimit() {
        // Outside limiting mode a limit is only stored. Example: requestLimit -1 and responseLimit
        // 500 send NetworkLimit(200, 500).
        if (uiState.value.checkedId == R.id.rb_limiting) {
            val requestLimit = if (uiState.value.requestLimit != (-1).toLong()) {
                uiState.value.requestLimit
            } else 200
            val responseLimit = if (uiState.value.responseLimit != (-1).toLong()) {
                uiState.value.responseLimit
            } else 200
            WeakNetworkController.instance.send(
                WeakNetworkEvent.NetworkLimit(
                    requestLimit,
                    responseLimit
                )
            )
        }
    }

    private fun applyTimeout() {
        // Outside timeout mode the value is only stored; an unset -1 timeout is sent as
        // NetworkTimeout(2000).
        if (uiState.value.checkedId == R.id.rb_timeout) {
            val timeout = if (uiState.value.timeout != (-1).toLong()) {
                uiState.value.timeout
            } else 2000
            WeakNetworkController.instance.send(WeakNetworkEvent.NetworkTimeout(timeout))
        }
    }

    /**
     * Fallback values match the WeakNetUiState defaults, so a first run with nothing saved gives
     * the initial state.
     */
    fun loadPreferences(context: Context) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val isChecked = sharedPreferences.getBoolean("net_is_checked", false)
        val checkedId = sharedPreferences.getInt("net_checked_id", R.id.rb_no_network)
        val requestLimit = sharedPreferences.getLong("net_request_limit", -1)
        val responseLimit = sharedPreferences.getLong("net_response_limit", -1)
        val timeout = sharedPreferences.getLong("net_timeout", -1)
        sendUiState {
            copy(
                isChecked = isChecked,
                checkedId = checkedId,
                requestLimit = requestLimit,
                responseLimit = responseLimit,
                timeout = timeout
            )
        }
    }
}
