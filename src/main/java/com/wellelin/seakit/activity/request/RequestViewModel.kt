/*
 * Holds the state for the request capture list and turns UI actions into repository calls,
 * settings writes and one-off events. onAction sends each RequestAction to a private handler.
 * Filter changes update the RequestViewState held in filterState, copy the filter into
 * RequestSource.currentFilterKey and send FilterKeyAction events through a buffered channel
 * exposed as events, where Idle tells the list to reload. getRequests reads the source at call
 * time, so SetSource has to come before it.
 */
package com.wellelin.seakit.activity.request

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.preference.PreferenceManager
import com.wellelin.seakit.activity.JsonActivity
import com.wellelin.seakit.activity.NetTimeActivity
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.entity.RequestCapture
import com.wellelin.seakit.util.ClipboardUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class RequestViewModel(
    private val mRepository: RequestRepository
) : ViewModel() {
    /**
     * Fields of the state object are changed in place rather than by assigning a new value, so
     * this StateFlow emits nothing when they change; code only reads it through value.
     */
    private val filterState = MutableStateFlow(RequestViewState())
    private val actionChannel = Channel<FilterKeyAction>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to a single collector, and events sent before collection
     * starts stay in the buffer.
     */
    val events = actionChannel.receiveAsFlow()
    /**
     * filterNames and filterKeys are matched by index: position 2 shows "Headers" and filters on
     * request_headers, while position 0 pairs with the empty key that searches without a column.
     */
    val filterNames = MutableLiveData(listOf("全部", "URL", "Headers", "Body", "Response"))
    private val filterKeys =
        listOf("", "url", "request_headers", "request_body", "response_body")

    fun getRequests(): Flow<PagingData<RequestCapture>>{
        // The returned flow keeps the source read here, so a later SetSource does not change it.
        return mRepository.pagedCaptures(filterState.value.source,)
    }


    private fun changeFilterKey(show:Boolean){
       viewModelScope.launch {
            actionChannel.send(FilterKeyAction.ShowFilterKey(show))
        }
    }

    private fun clearAll(){
        viewModelScope.launch {
            // Idle is sent once for each value the repository flow emits, which makes the list
            // reload.
            mRepository.clearAll().collect {
                actionChannel.send(FilterKeyAction.Idle)
            }
        }
    }

    private fun openJsonActivity(context:Context, text:String){
        if (!TextUtils.isEmpty(text)) {
            JsonActivity.launch(context, text)
        }
    }

    private fun setDebugMode(newValue:Boolean){
        filterState.value.checked = newValue
        // Source "app" gives the key "app_request_debug", which is used for both the in-memory map
        // and the preferences.
        val key: String = filterState.value.source.plus("_request_debug")
        SeaKitConfig.instance.debugSettings[key] = newValue
        // 存储的时候，把开关的状态实时保存下来
        val context = SeaKitConfig.instance.context
        // context!! throws if SeaKitConfig has no context; apply writes the value in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context!!).edit().putBoolean(key, newValue).apply()
    }

    private fun openNetTimeActivity(context:Context, text:String){
        if (!TextUtils.isEmpty(text)) {
            NetTimeActivity.launch(context, text)
        }
    }

    private fun updateSource(newValue:String){
        filterState.value.source = newValue
    }

    private fun updateFilterKey(positionValue: Int){
        // The position must be between 0 and 4, or the list lookup throws.
        val filterKey = filterKeys[positionValue]
        viewModelScope.launch {
            // The picker is hidden and the chosen label is shown even when the key is unchanged.
            actionChannel.send(FilterKeyAction.ShowFilterKey(false))
            actionChannel.send(FilterKeyAction.ChangeFilterKey(filterNames.value?.get(positionValue) ?: ""))
        }

        if (filterState.value.filterKey != filterKey) {
            filterState.value.filterKey = filterKey
            RequestSource.currentFilterKey = RequestSource.FilterKey(filterKey,filterState.value.filterText)
            // A reload is only needed when there is text, since empty text already gives
            // unfiltered results.
            if (!TextUtils.isEmpty(filterState.value.filterText)) {
                // 列表重新获取数据
                viewModelScope.launch {
                    actionChannel.send(FilterKeyAction.Idle)
                }
            }
        }
    }

    private fun updateFilterText(filterTextValue:String){
        // Sending the same text again returns early, so no reload is sent.
        if (filterState.value.filterText.equals(filterTextValue)){
            return
        }
        filterState.value.filterText = filterTextValue
        // Cleared text is stored too, and Idle reloads the list without a filter.
        RequestSource.currentFilterKey = RequestSource.FilterKey(filterState.value.filterKey,filterTextValue)
        viewModelScope.launch {
            actionChannel.send(FilterKeyAction.Idle)
        }
    }

    fun onAction(action: RequestAction) {
        when (action) {
            is  RequestAction.SetSource -> updateSource(action.source)
            is RequestAction.ClipText ->  ClipboardUtils.copyToClipboard(action.text.trim())
            is RequestAction.JsonPreview -> openJsonActivity(action.context,action.text)
            is RequestAction.RequestTimePreview -> openNetTimeActivity(action.context,action.text)
            is RequestAction.ChangeFilterKey -> changeFilterKey(action.show)
            is RequestAction.UpdateFilterKey ->  updateFilterKey(action.position)
            is RequestAction.UpdateFilterText -> updateFilterText(action.filterText)
            is RequestAction.RequestChange -> setDebugMode(action.isChecked)
            is RequestAction.ClearAll -> clearAll()
            is RequestAction.ClickedCurl -> {
                // If building the curl text throws, the exception is caught and nothing is copied.
                try {
                     ClipboardUtils.copyToClipboard(CurlFormatter.toCurl(action.capture))
                } catch (e: Exception) {

                }
            }
        }
    }

}
