/*
 * Downloads the document link from the intent into the app's document download folder while a
 * spinner rotates. When the view model publishes the downloaded file, its MIME type decides the
 * path. Image, video and audio files are handed to the preview service as a file URI and the page
 * closes. Other types show an unsupported message. Error states show the same message plus a
 * Snackbar with the error text. The spinner is stopped on every outcome and on destroy, when the
 * download task is also cancelled.
 */
package com.wellelin.preview.activity.reader

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.base.ktx.setGone
import com.wellelin.base.ktx.setVisible
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.LiveDataEvent
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.dpToPxInt
import com.wellelin.base.utils.resolveRouter
import com.wellelin.base.utils.showToast
import com.wellelin.preview.provider.IPreviewService
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityPreviewBinding
import util.MimeUtils
import java.io.File

/**
 * 文档预览
 */
@AndroidEntryPoint
class PreviewActivity : Hilt_PreviewActivity<ActivityPreviewBinding, DocumentReaderViewModel>() {
    /**
     * When the EXTRA_LINK extra is missing, loadData starts no download.
     */
    private var fileLink: String? = ""
    /**
     * Assigned in loadData; nothing may read it before that.
     */
    private lateinit var mFileDirection: String
    /**
     * Nulled once loading ends, so later cancel calls become no-ops.
     */
    private var loadingAnimator: ObjectAnimator? = null

    override fun ActivityPreviewBinding.initViews() {
        btnBack.setThrottledClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        ivLoading.setVisible()
        // Rotates from 0 to 360 degrees every 2000 ms and restarts endlessly until cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(
            binding.ivLoading,
            "rotation",
            0f,
            360f
        )
        loadingAnimator?.duration = 2000
        loadingAnimator?.repeatCount = ObjectAnimator.INFINITE
        loadingAnimator?.repeatMode = ObjectAnimator.RESTART
        loadingAnimator?.start()
    }

    override fun observeData() {
        // Null emissions are ignored, leaving the spinner running.
        viewModel.downloadedFile.observe(this) {
            it?.let {
                showFile(it)
            }
        }
    }

    override fun loadData() {
        mFileDirection =
            FileUtils.instance.documentDir + "/download"
        fileLink = intent.getStringExtra("EXTRA_LINK")
        fileLink?.let {
            viewModel.downloadFile(it, mFileDirection)
        }
    }

    override val viewModel: DocumentReaderViewModel by viewModels()

    /**
     * Only Error states are handled; a null throwable or message yields an empty string, which
     * suppresses the Snackbar.
     */
    override fun renderState(state: LiveDataEvent) {
        when (state) {
            is LiveDataEvent.Error -> showError(
                getString(com.wellelin.preview.R.string.preview_document_preview_error),
                state.throwable?.message ?: ""
            )

            else -> {}
        }
    }

    /**
     * The spinner is stopped before any branch, so it ends whether the file opens, is rejected or
     * is missing.
     */
    private fun showFile(file: File?) {
        binding.ivLoading.setGone()
        loadingAnimator?.cancel()
        loadingAnimator = null
        if (file == null) {
            showToast("打开文件失败")
            return
        }
        val fileType = MimeUtils.getMimeType(file)
        Logger.debug("dev=====", "showFile 文件类型：$fileType")
        // For example "video/mp4" or "image/png" goes to the preview service, while
        // "application/pdf" or an empty type falls through to the unsupported message.
        if (!TextUtils.isEmpty(fileType) && (fileType?.startsWith("image/") == true
                    || fileType?.startsWith("video/") == true
                    || fileType?.startsWith("audio/") == true)
        ) {
            // If the router does not resolve to IPreviewService, nothing is shown but the activity
            // still finishes.
            val routerService = resolveRouter("/module_preview/PreviewService")
            if (routerService is IPreviewService) {
                routerService.preview(this, "file://${file.absolutePath}")
            }
            finish()
            return
        }
        showUnsupportedFormat()
    }

    private fun showUnsupportedFormat() {
        showError(getString(com.wellelin.preview.R.string.preview_document_preview_error), "")
    }

    /**
     * Each call adds another centred TextView to the container; the cast assumes addView gave it
     * FrameLayout params, so the container must be a FrameLayout.
     */
    private fun showError(errorText: String, errorMessage: String) {
        binding.ivLoading.setGone()
        loadingAnimator?.cancel()
        loadingAnimator = null
        val tvError = AppCompatTextView(this).also { tv ->
            binding.container.addView(tv)
            // 设置 LayoutParams
            tv.layoutParams = (tv.layoutParams as FrameLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                marginStart = dpToPxInt(30f)
                marginEnd = dpToPxInt(30f)
                gravity = Gravity.CENTER
            }

            // 设置文本颜色
            tv.setTextColor(
                ContextCompat.getColor(
                    this,
                    com.wellelin.preview.R.color.common_333333
                )
            )

            // 设置文字大小（18sp 约等于 18f）
            tv.setTextSize(18f)

            tv.text = errorText
        }
        // The Snackbar appears only for a non-empty message, so showUnsupportedFormat shows just
        // the text.
        if (!TextUtils.isEmpty(errorMessage)) {
            Snackbar
                .make(binding.container, errorMessage, Snackbar.LENGTH_LONG)
                .show()
        }
    }

    override fun onDestroy() {
        loadingAnimator?.cancel()
        loadingAnimator = null
        // Cancels the running download so it does not outlive the page.
        viewModel.cancelDownloadTask()
        super.onDestroy()
    }
}
