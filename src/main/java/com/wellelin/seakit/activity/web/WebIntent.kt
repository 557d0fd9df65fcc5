/*
 * Requests sent to the web view model: title and progress updates for the UI state, and a
 * file-chooser request carrying the WebView callback that must be answered.
 */
package com.wellelin.seakit.activity.web

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import com.wellelin.seakit.mvvm.viewmodel.UiIntent

sealed class WebIntent : UiIntent {
    data class SetTitle(val title: String) : WebIntent()
    data class SetProgress(val progress: Int) : WebIntent()
    data class FileChooser(
        val context: Context,
        val callback: ValueCallback<Array<Uri>>,
        val params: WebChromeClient.FileChooserParams
    ) : WebIntent()
}
