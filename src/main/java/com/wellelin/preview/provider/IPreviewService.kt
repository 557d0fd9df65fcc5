package com.wellelin.preview.provider

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import java.net.MalformedURLException

/**
 * As an ARouter IProvider, implementations are obtained through ARouter's service lookup. Every
 * entry point taking a Context expects an Activity. The can* checks accept local paths or URLs and
 * only report whether a preview is possible. canAppPreview is declared to throw
 * MalformedURLException, which Java callers must handle.
 */
interface IPreviewService : IProvider {
    /**
     * 预览文件
     * @param context 必须使用activity ，否则预览视屏可能横屏有问题（无法预览主要原因是因为无法获取activity而出现的空指针）
     * @param url 需要预览的url
     * @param suffix
     * @param systemPreview 是否调用系统的预览
     */
    fun preview(context: Context, url: String, suffix: String = "", systemPreview: Boolean = true): Boolean

    /**
     * 预览文件
     * @param context 必须使用activity ，否则预览视屏可能横屏有问题（无法预览主要原因是因为无法获取activity而出现的空指针）
     * @param url 需要预览的url
     * @param title
     * @param systemPreview 是否调用系统的预览
     */
    fun previewOther(context: Context, url: String, title: String? = "", systemPreview: Boolean = true): Boolean

    /**
     * 用app预览文本
     * @param context 必须使用activity ，否则预览视屏可能横屏有问题（无法预览主要原因是因为无法获取activity而出现的空指针）
     * @param url 文件的本地路径
     */
    fun previewDocument(context: Context, url: String)

    /**
     * 预览文本
     * @param url 文件的路径地址（本地地址+url都可以）
     * @param suffix
     */
    @Throws(MalformedURLException::class)
    fun canAppPreview(url: String, suffix: String = ""): Boolean

    /**
     * 预览文本
     * @param path 文件的路径地址（本地地址+url都可以）
     * @param suffix
     */
    fun canPreviewText(path: String, suffix: String): Boolean

    /**
     * 预览图片
     * @param path 文件的路径地址（本地地址+url都可以）
     * @param suffix
     */
    fun canPreviewImage(path: String, suffix: String): Boolean

    /**
     * 预览文件
     * @param path 文件的路径地址（本地地址+url都可以）
     * @param suffix
     */
    fun canPreviewFile(path: String, suffix: String): Boolean

    /**
     * 预览视屏
     * @param context 播放视频的上下文对象，必须使用activity，否则可能出现横屏问题
     * @param urls 播放的视频url
     * @param definitions 播放的视频清晰度
     * @param title 播放视频的标题
     */
    fun previewVideo(
        context: Context,
        definitions: Array<String>,
        urls: Array<String>,
        title: String? = ""
    )

    /**
     * 预览音频
     * @param context 播放视频的上下文对象,必须使用activity，否则可能出现横屏问题
     * @param url 播放的音频资源链接地址/本地链接地址
     * @param title 播放的音频标题
     */
    fun previewAudio(context: Context, url: String, title: String? = "")
}
