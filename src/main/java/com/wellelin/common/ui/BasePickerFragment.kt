/*
 * Base fragment that hands all file picking to a PickerImpl, which is created in onCreate and
 * released in onDestroy. Each action method here forwards to that picker and does nothing while it
 * is null. Picker results come back through the constructor callback to handleFilesChosen and then
 * to the subclass's onFilesChosen. Activity results, saved state and restored state are also
 * routed to the picker.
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
import java.io.File

/**
 * 文件选择器(包装器)基类
 */
abstract class BasePickerFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFragment<VB, VM>() {
    protected var picker: PickerImpl? = null
    /**
     * Read only when the picker is built in onCreate, so a subclass must set it before then for it
     * to take effect.
     */
    protected var originalMode = false
    //相机
    open fun takePhoto() {
        picker?.openImageCapture()
    }

    //文件
    open fun chooserFile(acceptType: String = "*/*") {
        picker?.chooserFile(acceptType)
    }

    protected open fun processFile(file: File?): Boolean {
        // Returns true only when a picker exists and its deleteFile reports success.
        return picker?.deleteFile(file) == true
    }

    fun gotoGetFiles(acceptType: String = "*/*") {
        picker?.launchGetContent(acceptType)
    }

    fun setAspectHeight(aspectHeight: Int) {
        // These setters write picker fields directly, so they have no effect before onCreate or
        // after onDestroy.
        picker?.maxHeight = aspectHeight
    }

    fun setAspectWidth(aspectWidth: Int) {
        picker?.maxWidth = aspectWidth
    }

    fun setCanCrop(canCrop: Boolean) {
        picker?.cropEnabled = canCrop
    }

    /**
     * The limit goes straight into the picker call shown, which starts that flow; subclasses can
     * override to start another.
     */
    protected open fun setMaxVideoDuration(durationLimit: Int) {
        picker?.openAudioPicker(durationLimit)
    }

    //清除已选
    protected open fun clearPicked() {
        picker?.clearPicked()
    }

    protected open fun setMaxRecordDuration(durationLimit: Int) {
        picker?.openVideoCapture(durationLimit)
    }

    //起点： web文件选择
    open fun showFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        picker?.showFileChooser(callback, params)
    }
    //起点： onActivityResult 包装启动页面返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug(
            "xyz====",
            "requestCode：$requestCode======resultCode：$resultCode=======data：$data"
        )
        // The picker handles the result first; super runs only when it returns false, so a
        // consumed result or a null picker skips super.
        if (picker?.onActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 返回结果
     *
     */
    protected abstract fun onFilesChosen(files : ArrayList<String>, fileType: String, message: String, isOriginalMode: Boolean)

    /**
     * 处理选择的文件
     *
     */
    private fun handleFilesChosen(files : ArrayList<String>, fileType: String, message: String, isOriginalMode: Boolean) {
        onFilesChosen(files, fileType, message, isOriginalMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback captures this fragment, and originalMode is passed as it stands at this
        // moment.
        picker = PickerImpl(requireActivity(), originalMode
            ) { files, fileType, message, isOriginalMode -> handleFilesChosen(files, fileType, message, isOriginalMode) }
        // savedInstanceState is null on first creation, and after recreation it holds what
        // onSaveState wrote.
        picker?.initPickerHelper(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The picker is reset and the reference dropped, so forwarded calls after this become
        // no-ops.
        picker?.reset()
        picker = null
    }

    /**
     * 起点：保存状态
     *
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        picker?.onSaveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restoring runs only when a bundle exists, and it happens after the view state has been
        // restored.
        savedInstanceState?.let { picker?.onRestoreState(savedInstanceState) }
    }

    protected open fun setVideoDurationLimit(durationLimit: Int) {
        picker?.openAudioRecorder(durationLimit)
    }

    /**
     * 选择图片
     * maxCount 数量
     *
     */
    protected fun chooseMultiPhoto(maxCount: Int = 1) {
        picker?.openImagePicker(maxCount)
    }

    protected open fun clearAll() {
        picker?.openDefaultImagePicker()
    }



    protected open fun setDurationLimit(durationLimit: Int) {
        picker?.openVideoPicker(durationLimit)
    }
}
