/*
 * Turns web intents into UI state changes and answers WebView file-chooser requests by opening a
 * PictureSelector camera or gallery. handleIntent dispatches by intent type. Title and progress
 * intents replace one field of the state through sendUiState. A file-chooser intent reads the
 * chooser params and uses the first accepted MIME type to choose between image and video, in
 * either the camera or the gallery. It then wraps the WebView callback so that the picker's result
 * or cancel reaches WebView. Types other than image or video open no picker and cancel at once.
 */
package com.wellelin.seakit.activity.web

import android.content.Context
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import com.wellelin.seakit.mvvm.viewmodel.BaseViewModel
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle

import java.io.File
import java.util.ArrayList

import kotlin.text.startsWith

class WebViewModel : BaseViewModel<UIState, WebUiEffect, WebIntent>() {

    companion object {
        /**
         * Adapts picker results to WebView's callback; every path calls onReceiveValue exactly
         * once, passing null to signal that nothing was chosen.
         */
        private class FileChooserCallback(
            private val callback: ValueCallback<Array<Uri>>
        ) : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {
                callback.onReceiveValue(null)
            }

            override fun onResult(result: ArrayList<LocalMedia>?) {
                // A null or empty list, or a null first entry, is reported as no selection;
                // otherwise null entries are dropped before mapping.
                if (result.isNullOrEmpty() || result[0] == null) {
                    callback.onReceiveValue(null)
                } else {
                    // Every selected item is passed back, as a file URI built from its
                    // realPath.
                    callback.onReceiveValue(
                        result.filterNotNull().map { Uri.fromFile(File(it.realPath)) }.toTypedArray()
                    )
                }
            }
        }
    }

    override fun createInitialState(): UIState {
        return UIState()
    }

    private fun launchFilePicker(
        context: Context,
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams
    ) {
        val mode = params.mode
        val acceptTypes = params.acceptTypes
        val filenameHint = params.filenameHint
        //拉取文件类型
        val acceptType: String = if (acceptTypes != null && acceptTypes.isNotEmpty()) {
            acceptTypes[0]
        } else {
            ""
        }
        // From here on, callback names the wrapper, so the cancel paths below also reach WebView
        // through it.
        val callback = FileChooserCallback(callback)
        // With capture enabled the camera opens directly instead of the gallery; a type that is
        // neither image nor video cancels with no toast.
        if (params.isCaptureEnabled) {
            if (acceptType.startsWith("image/")) {
                PictureSelector.create(context)
                    .openCamera(SelectMimeType.ofImage()).forResult(callback)
            } else if (acceptType.startsWith("video/")) {
                PictureSelector.create(context)
                    .openCamera(SelectMimeType.ofVideo()).forResult(callback)
            } else {
                callback.onCancel()
            }
        } else {
            // Multiple mode allows up to 9 items; any other mode gives SINGLE with maxSelectNum 1,
            // e.g. MODE_OPEN picks one file.
            val multPick = mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
            val selectionMode = if (multPick) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE
            val maxSelectNum = if (multPick) 9 else 1
            if (acceptType.startsWith("image/")) {
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .isPreviewImage(true)
                    .setSelectionMode(selectionMode)
                    .setMaxSelectNum(maxSelectNum)
                    .setRecyclerAnimationMode(AnimationType.ALPHA_IN_ANIMATION)
                    .isDisplayCamera(false)
                    .isDirectReturnSingle(true)
                    .setSelectorUIStyle(PictureSelectorStyle().apply {
                        windowAnimationStyle = PictureWindowAnimationStyle(0, 0)
                    })
                    .forResult(callback)
            } else if (acceptType.startsWith("video/")) {
                PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofVideo())
                    .isPreviewVideo(true)
                    .setSelectionMode(selectionMode)
                    .setMaxSelectNum(maxSelectNum)
                    .setRecyclerAnimationMode(AnimationType.ALPHA_IN_ANIMATION)
                    .isDisplayCamera(false)
                    .isDirectReturnSingle(true)
                    .setSelectorUIStyle(PictureSelectorStyle().apply {
                        windowAnimationStyle = PictureWindowAnimationStyle(0, 0)
                    })
                    .forResult(callback)
            } else {
                // Any type other than image or video opens no picker, shows this toast and
                // answers WebView with a cancel.
                sendUiEvent(WebUiEffect.ShowToast("暂不支持文件选择"))
                callback.onCancel()
            }
        }
    }

    private fun updateProgress(progress: Int) {
        // The block runs with a UIState receiver and returns a copy where only progress changes,
        // so the title is kept.
        sendUiState {
            copy(progress = progress)
        }
    }

    private fun updateTitle(title: String): Boolean {
        sendUiState {
            copy(title = title)
        }
        return true
    }

    /**
     * SetTitle returns true from updateTitle; SetProgress and FileChooser fall through to null.
     */
    override fun handleIntent(intent: WebIntent): Any? {
        when (intent) {
            is WebIntent.SetTitle -> {
                return updateTitle(intent.title)
            }

            is WebIntent.SetProgress -> {
                updateProgress(intent.progress)
            }

            is WebIntent.FileChooser -> {
                launchFilePicker(intent.context, intent.callback, intent.params)
            }
        }
        return null
    }
}
