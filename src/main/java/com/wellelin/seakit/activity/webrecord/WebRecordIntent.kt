/*
 * Lists the user actions the web record view model handles; each carries what its handler needs,
 * such as a Context for starting activities or the tapped link.
 */
package com.wellelin.seakit.activity.webrecord

import android.content.Context
import com.wellelin.seakit.mvvm.viewmodel.UiIntent

sealed class WebRecordIntent: UiIntent {
    data class EditTextChanged(val content:String): WebRecordIntent()
    data class Scan(val context: Context): WebRecordIntent()
    data class ClickedBtn(val context: Context): WebRecordIntent()
    data class ClickedItem(val context: Context, val link: String): WebRecordIntent()
    object ClearRecords: WebRecordIntent()
}
