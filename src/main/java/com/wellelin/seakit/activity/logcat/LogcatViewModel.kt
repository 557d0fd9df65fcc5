/*
 * Turns dispatched LogcatAction values into filter state and LogcatEffect events for the logcat
 * screen. ViewState fields are changed in place rather than replaced, so the view learns of
 * changes through effectFlow. Effects pass through a buffered channel read as a flow, so each
 * effect reaches one collector. SetSource should come before SwitchChange, because the debug
 * preference key is built from the source. loadLogs copies the shared log queue into logcatLines
 * on demand.
 */
package com.wellelin.seakit.activity.logcat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.logcat.LogEntry
import com.wellelin.seakit.util.ClipboardUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LogcatViewModel : ViewModel() {

    private val uiState = MutableStateFlow(ViewState())
    val readOnlyUiState: StateFlow<ViewState> = uiState
    private val effects = Channel<LogcatEffect>(Channel.BUFFERED)
    val effectFlow: Flow<LogcatEffect> = effects.receiveAsFlow()
    val filterKeys = MutableLiveData(listOf("verbose", "debug", "info", "warn", "error"))
    /**
     * Parallel by index with filterKeys: position 2 shows "info" in the picker but stores "I" as
     * the filter key.
     */
    private val filterKeyLabels = listOf("V", "D", "I", "W", "E")
    val logcatLines = MutableLiveData<ArrayList<LogEntry>>()

    private fun sendShowFilterKey(show: Boolean) {
        viewModelScope.launch {
            effects.send(LogcatEffect.ShowFilterKey(show))
        }
    }

    private fun setSource(source: String) {
        uiState.value.source = source
    }

    private fun applySwitchChange(isChecked: Boolean) {
        uiState.value.checked = isChecked
        // With source "app", the key is "app_logcat_debug"; an unset source gives a key built from
        // whatever ViewState holds.
        val key = uiState.value.source + "_logcat_debug"
        // The flag goes both to the in-memory settings map and to default shared preferences, so
        // it holds now and after restart; the context must already be set or this throws.
        SeaKitConfig.instance.debugSettings[key] = isChecked
        val context: Context = SeaKitConfig.instance.context!!
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, isChecked).apply()
    }

    private fun updateFilterKey(position: Int) {
        // Position must be 0 to 4, or this throws before any effect is sent.
        val filterItem = filterKeyLabels[position]
        // The picker is hidden and relabelled even when the same key is picked again.
        viewModelScope.launch {
            effects.send(LogcatEffect.ShowFilterKey(false))
            effects.send(
                LogcatEffect.ChangeFilterKey(
                    filterKeys.value?.get(position) ?: ""
                )
            )
        }
        // A Refresh is sent only when the level actually changes.
        if (uiState.value.filterKey == filterItem) {
            return
        }
        uiState.value.filterKey = filterItem
        viewModelScope.launch {
            effects.send(
                LogcatEffect.Refresh(
                    uiState.value.filterKey,
                    uiState.value.filterText
                )
            )
        }
    }

    private fun updateFilterText(filterText: String) {
        // Unchanged text sends no Refresh, so repeated identical input does not refilter.
        if (uiState.value.filterText == filterText) {
            return
        }
        uiState.value.filterText = filterText
        viewModelScope.launch {
            effects.send(
                LogcatEffect.Refresh(
                    uiState.value.filterKey,
                    uiState.value.filterText
                )
            )
        }
    }

    fun dispatch(action: LogcatAction) {
        when (action) {
            is LogcatAction.SetSource -> setSource(action.source)
            is LogcatAction.ClipText -> ClipboardUtils.copyToClipboard(action.text.trim())
            is LogcatAction.ChangeFilterKey -> {
                sendShowFilterKey(action.show)
            }
            is LogcatAction.UpdateFilterKey -> {
                updateFilterKey(action.position)
            }

            is LogcatAction.UpdateFilterText -> {
                updateFilterText(action.filterText)
            }

            is LogcatAction.SwitchChange -> {
                applySwitchChange(action.isChecked)
            }
        }
    }

    fun loadLogs() {
        // A null queue leaves logcatLines untouched; otherwise a new list is posted, so it is safe
        // to call from a background thread.
        SeaKitConfig.instance.logcatQueue?.let {
            logcatLines.postValue(ArrayList<LogEntry>(it))
        }
    }
}
