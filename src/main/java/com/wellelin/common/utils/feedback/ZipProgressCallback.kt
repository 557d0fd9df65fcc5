package com.wellelin.common.utils.feedback

import com.wellelin.base.utils.Logger
import com.leo618.zip.IZipCallback
import kotlinx.coroutines.CancellableContinuation
import java.io.File

/**
 * ZIP 打包进度回调类
 *
 * 用于在使用 ZipManager 进行文件打包时，监听打包进度及状态
 * 通过协程的 CancellableContinuation 将打包结果返回给调用方
 *
 * @param file   打包的目标 ZIP 文件
 * @param cont   协程中的 CancellableContinuation，用于返回打包成功或失败的结果
 */
class ZipProgressCallback(
    private val file: File,
    private val cont: CancellableContinuation<Boolean>
) : IZipCallback {

    /**
     * 打包开始回调
     * 在开始打包时触发
     */
    override fun onStart() {
        Logger.debug("dev===112233", "开始打包")
    }

    /**
     * 打包进度回调
     *
     * @param percentDone 打包完成百分比
     */
    override fun onProgress(percentDone: Int) {
        Logger.debug("dev===112233", "打包中：${percentDone}")
    }

    /**
     * 打包结果回调
     *
     * @param success 是否打包成功
     * @param message 错误信息
     *
     * 同时通过协程 CancellableContinuation 返回打包结果
     */
    override fun onFinish(success: Boolean, message: String?) {
        // The file length is read only on success. The error message is logged but not returned.
        Logger.info("dev===112233", "打包结果：${(if (success) "true：${file.length()}" else "false")} 错误：${message}")
        // A failure resumes with false rather than an exception. This must run at most once,
        // because a second resume on the same continuation throws.
        cont.resumeWith(kotlin.Result.success(success))
    }
}
