/*
 * Drives the web record screen: it loads saved links from preferences as a JSON string list, turns
 * each WebRecordIntent into a state change or an activity launch, and writes the list back
 * whenever a link is opened by button or scan. Records live both in state and under the WEB_RECORD
 * key, and saveRecord builds from state, so both must be kept in step.
 */
package com.wellelin.seakit.activity.webrecord

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellelin.seakit.activity.web.WebActivity
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.mvvm.viewmodel.BaseViewModel
import com.wellelin.seakit.mvvm.viewmodel.UiEvent
import com.wellelin.seakit.mvvm.viewmodel.UiIntent
import com.wellelin.seakit.util.PrefsHelper
import kotlinx.coroutines.launch
import java.lang.reflect.Type

class WebRecordViewModel : BaseViewModel<WebRecordState,UiEvent,UiIntent>()
{
    /**
     * An empty or missing saved string gives the default state with null records; otherwise the
     * JSON array becomes the list.
     */
    override fun createInitialState():WebRecordState{
        val recordstring = PrefsHelper.getInstance().getString("WEB_RECORD", "")
        return if (recordstring != null && recordstring.isNotEmpty()) {
            val listType: Type = object : TypeToken<ArrayList<String>>() {}.getType()
            val records = Gson().fromJson<ArrayList<String>>(recordstring, listType)
            WebRecordState(records = records)
        } else {
            WebRecordState()
        }
    }

    override fun handleIntent(uiIntent: UiIntent) {
        // Any intent that is not a WebRecordIntent makes this cast throw.
        dispatchIntent(uiIntent as WebRecordIntent);
    }

    fun dispatchIntent(intent: WebRecordIntent)
    {
        when(intent)
        {
            is WebRecordIntent.EditTextChanged->updateLink(intent.content)
            is WebRecordIntent.Scan->gotoScan(intent.context)
            is WebRecordIntent.ClickedBtn->openCurrentRecord(intent.context)
            is WebRecordIntent.ClickedItem->openItem(intent.context, intent.link)
            is WebRecordIntent.ClearRecords->clearRecords()

        }
    }

    private fun openCurrentRecord(context: Context)
    {
        openWebActivity(context, uiState.value.link)
        // The untrimmed link is passed; saveRecord trims it, so only non-blank links are stored.
        if (uiState.value.link.trim().isNotEmpty()) saveRecord(uiState.value.link);
    }

    private fun openItem(context: Context, link:String)
    {
        if(link.isNotEmpty())
            openWebActivity(context, link)
    }

    private fun updateLink(content:String)
    {
        // The button is enabled for any non-empty text, including whitespace only; such text opens
        // nothing because openWebActivity trims it.
        sendUiState { copy(link = content, clickEnable = content.isNotEmpty()) }
    }

    private fun clearRecords()
    {
        PrefsHelper.getInstance().putString("WEB_RECORD","")
        sendUiState { copy(records = ArrayList()) }
    }

    private fun gotoScan(context:Context)
    {
        SeaKitConfig.instance.providers.openScanningActivity(context, { s, code ->
            viewModelScope.launch {
                if (s!=null)
                {
                    openWebActivity(context, s)
                    saveRecord(s)
                }

            }
        })
    }

    private fun openWebActivity(context: Context, link: String) {
        var link = link
        link = link.trim()
        if (link.isNotEmpty()) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("LINK", link)
            context.startActivity(intent)
        }
    }

    private fun saveRecord(link: String)
    {
        var newlink = link
        newlink = newlink.trim()

        val cachedNewList: ArrayList<String> = ArrayList()

      uiState.value.records?.let { cachedNewList.addAll(it) }
        // Moving a repeat to the end keeps each link once, newest last: with [a, b] and b, the
        // list stays [a, b]; with a, it becomes [b, a].
        if(cachedNewList.contains(newlink)) cachedNewList.remove(newlink)
        cachedNewList.add(newlink)
        PrefsHelper.getInstance().putString("WEB_RECORD", Gson().toJson(cachedNewList))

        sendUiState { copy(records = cachedNewList) }

    }

}
