/*
 * Extends BaseActivity with media and file picking delegated to a PickerImpl. The helper is
 * created in onCreate with the current isOriginalMode and a callback that forwards each result to
 * onFilesSelected, and is then initialised from the saved bundle. Saving and restoring state and
 * onActivityResult are forwarded to it, and it is reset and dropped in onDestroy. Each protected
 * or open wrapper forwards a single call or property write to the helper and does nothing while
 * the helper is null.
 */
package com.wellelin.common.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.viewbinding.ViewBinding
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.Logger
import com.luck.picture.lib.style.PictureSelectorStyle
import java.io.File

abstract class BasePickerActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB, VM>() {

    /**
     * Null before onCreate and after onDestroy; every wrapper uses a safe call.
     */
    protected var pickerHelper: PickerImpl? = null
    /**
     * Read only once, when PickerImpl is constructed in onCreate, so it must be set before
     * super.onCreate returns to take effect.
     */
    protected var isOriginalMode = false
    var selectorStyle: PictureSelectorStyle? = null

    override fun onCreate(save: Bundle?) {
        super.onCreate(save)
        // Created after super.onCreate, so BaseActivity's skeleton and observers already exist;
        // the callback passes its four values through unchanged.
        pickerHelper = PickerImpl(
            this,
            isOriginalMode
        ) { files, fileType, result, origin ->
            onFilesSelected(files, fileType, result, origin)
        }
        // Receives null on a first launch and the saved bundle after recreation.
        pickerHelper?.initPickerHelper(save)
    }

    override fun onDestroy() {
        // BaseActivity teardown runs first, then the helper is reset.
        super.onDestroy()
        pickerHelper?.reset()
        pickerHelper = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        pickerHelper?.onRestoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pickerHelper?.onSaveState(outState)
    }

    /**
     * Lets the picker handle the result first; super is called only when the picker did not handle it
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug(
            "dev====",
            "requestCode："
                    .plus(requestCode)
                    .plus("======resultCode：")
                    .plus(resultCode)
                    .plus("=======data：")
                    .plus(data)
        )
        // With no helper, the elvis gives true, so super is not called at all.
        val pickerHandled = pickerHelper?.onActivityResult(requestCode, resultCode, data) ?: true
        if (!pickerHandled)
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Post-selection callback
     * @param fileType Represent different file categories
     */
    protected abstract fun onFilesSelected(
        files: ArrayList<String>,
        fileType: String,
        message: String,
        isOriginalMode: Boolean
    )

    /**
     * @param maxCount: Maximum count of selected items
     */
    protected fun setMaxSelectCount(maxCount: Int = 1) {
        // maxCount defaults to 1.
        pickerHelper?.openImagePicker(maxCount)
    }

    protected open fun setCameraDurationLimit(durationLimit: Int) {
        pickerHelper?.openAudioPicker(durationLimit)
    }

    /**
     * Set cropping parameters
     * @param canCrop  If it requires cropping
     */
    fun setCanCrop(canCrop: Boolean) {
        // Only sets a property on the helper; nothing is opened here.
        pickerHelper?.cropEnabled = canCrop
    }

    fun setAspectWidth(aspectWidth: Int) {
        pickerHelper?.maxWidth = aspectWidth
    }

    fun setAspectHeight(aspectHeight: Int) {
        pickerHelper?.maxHeight = aspectHeight
    }

    protected open fun onPickerReset() {
        pickerHelper?.clearPicked()
    }

    /**
     * set selection mime type, default all
     * @param acceptType mime type
     */
    fun setAcceptType(acceptType: String = "*/*") {
        pickerHelper?.launchGetContent(acceptType)
    }

    open fun takePhoto() {
        pickerHelper?.openImageCapture()
    }

    /**
     * File selection
     * @param acceptType MIME
     */
    open fun pickFiles(acceptType: String) {
        pickerHelper?.chooserFile(acceptType)
    }

    /**
     * Deletes the file; false without a picker or when there is no such file
     */
    protected open fun deletePickedFile(file: File?): Boolean {
        // Returns false when there is no helper.
        return pickerHelper?.deleteFile(file) ?: false
    }

    protected open fun resetSelection() {
        pickerHelper?.openDefaultImagePicker()
    }

    protected open fun setRecordDurationLimit(durationLimit: Int) {
        pickerHelper?.openVideoPicker(durationLimit)
    }

    protected open fun setPreviewDurationLimit(durationLimit: Int) {
        pickerHelper?.openVideoCapture(durationLimit)
    }

    protected open fun setVideoDurationLimit(durationLimit: Int) {
        pickerHelper?.openAudioRecorder(durationLimit)
    }

    /**
     * WebChromeClient Impl
     */
    open fun handleFileChooser(
        callback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams
    ) {
        // Hands the WebView's callback and params to the helper for a WebChromeClient file
        // chooser.
        pickerHelper?.showFileChooser(callback, params)
    }
}
