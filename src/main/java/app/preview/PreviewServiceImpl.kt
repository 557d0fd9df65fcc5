/*
 * Decides how to open a URL or local path and launches the matching viewer. Each canPreview check
 * looks up a MIME type from the path and suffix and tests only its leading type prefix. preview
 * fills in a missing suffix from the URL path, then tries image, video and audio in that order,
 * and hands anything else to previewOther. previewOther opens local files through a system intent
 * or passes the link to a web router. The class keeps no state, so calls need no particular order.
 */
package app.preview

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.URLUtil

import app.bridge.MediaPicker
import app.bridge.WebRouter
import app.media.resolveMimeType
import app.util.FileNameUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.UserSession
import com.wellelin.common.utils.FileProviderUtils
import com.wellelin.player.bean.SwitchVideoModel
import com.wellelin.preview.activity.AudioActivity
import com.wellelin.preview.activity.VideoActivity
import com.wellelin.preview.provider.IPreviewService

import java.net.MalformedURLException
import java.net.URL

@Route(path = "/module_preview/PreviewService")
class PreviewServiceImpl : IPreviewService {

    override fun init(context: Context?) {
    }

    /**
     * A null or empty MIME type gives false; a type such as "image/png" passes because only the
     * prefix is compared.
     */
    override fun canPreviewImage(path: String, suffix: String): Boolean {
        val mimeType = resolveMimeType(path, suffix)?.takeIf { it.isNotEmpty() }
        return mimeType?.startsWith("image") == true
    }

    override fun canPreviewText(path: String, suffix: String): Boolean {
        val mimeType = resolveMimeType(path, suffix)?.takeIf { it.isNotEmpty() }
        return mimeType?.startsWith("text") == true
    }

    override fun canPreviewFile(path: String, suffix: String): Boolean {
        val mimeType = resolveMimeType(path, suffix)?.takeIf { it.isNotEmpty() }
        return mimeType?.startsWith("application") == true
    }

    fun canPreviewAudio(path: String, suffix: String): Boolean {
        val mimeType = resolveMimeType(path, suffix)?.takeIf { it.isNotEmpty() }
        return mimeType?.startsWith("audio") == true
    }

    fun canPreviewVideo(path: String, suffix: String): Boolean {
        val mimeType = resolveMimeType(path, suffix)?.takeIf { it.isNotEmpty() }
        return mimeType?.startsWith("video") == true
    }

    /**
     * Returns true only for image, video or audio types, so text and application types give false
     * here.
     */
    @Throws(MalformedURLException::class)
    override fun canAppPreview(url: String, suffix: String): Boolean {
        var ext = suffix
        if (TextUtils.isEmpty(url)) return false
        if (ext.isEmpty() && (url.startsWith("http") || url.startsWith("file://"))) {
            ext = FileNameUtils.getSuffixName(URL(url).path).lowercase()
        }
        if (canPreviewImage(url, ext)) return true
        if (canPreviewVideo(url, ext)) return true
        if (canPreviewAudio(url, ext)) return true
        return false
    }

    /**
     * If the router result is missing or is not a MediaPicker, the safe cast leaves nothing to
     * call; otherwise a one-item list opens at index 0.
     */
    override fun previewDocument(context: Context, url: String) {
        (resolveRouter("/module_picker/PhotoService") as? MediaPicker)?.previewImages(context, arrayListOf(url), 0, null)
    }

    override fun previewVideo(context: Context, definitions: Array<String>, urls: Array<String>, title: String?) {
        // Throws IllegalArgumentException when urls is empty.
        require(urls.size >= 1) { "请至少设置一个视频链接！" }
        val models = ArrayList<SwitchVideoModel>()
        // With no definitions, only urls[0] is used, under an empty label.
        if (definitions.isEmpty()) {
            models.add(SwitchVideoModel("", urls[0]))
        } else {
            var index = 0
            // Pairs definitions with urls by position, so ["SD","HD","FHD"] with [a,b] gives
            // (SD,a),(HD,b),(FHD,""); urls past the last definition are dropped.
            definitions.forEach { def ->
                models.add(SwitchVideoModel(def, if (index < urls.size) urls[index] else ""))
                index++
            }
        }
        context.startActivity(
            Intent(context, VideoActivity::class.java)
                .putParcelableArrayListExtra("EXTRA_LINK", models)
                .putExtra("EXTRA_TITLE", title)
        )
    }

    override fun previewAudio(context: Context, url: String, title: String?) {
        context.startActivity(
            Intent(context, AudioActivity::class.java)
                .putExtra("EXTRA_LINK", url)
                .putExtra("EXTRA_TITLE", title)
        )
    }

    /**
     * The first matching type wins and returns true, so a URL whose type is image never reaches
     * the video or audio checks; an empty url returns false before any lookup.
     */
    override fun preview(context: Context, url: String, suffix: String, systemPreview: Boolean): Boolean {
        Logger.debug("dev===112233", "文件预览链接：$url")
        if (TextUtils.isEmpty(url)) return false
        // 判断文件类型
        var fileExtName = suffix
        if (fileExtName.isEmpty() && (url.startsWith("http") || url.startsWith("file://"))) {
            fileExtName = FileNameUtils.getSuffixName(URL(url).path).lowercase()
        }
        // 图片预览
        if (canPreviewImage(url, fileExtName)) {
            previewDocument(context, url)
            return true
        }
        // 视频预览
        if (canPreviewVideo(url, fileExtName)) {
            previewVideo(context, emptyArray(), arrayOf(url))
            return true
        }
        // 音频预览
        if (canPreviewAudio(url, fileExtName)) {
            previewAudio(context, url)
            return true
        }
        // 其他预览方式
        return previewOther(context, url, systemPreview = systemPreview)
    }

    override fun previewOther(context: Context, url: String, title: String?, systemPreview: Boolean): Boolean {
        if (systemPreview && (url.startsWith("/") || url.startsWith("file:///"))) {
            val uri = FileProviderUtils.getFileUri(context, url.replace("file:///", "/"))
            val mimeType = FileProviderUtils.getMimeType(context, uri)
            FileProviderUtils.openFileWithIntent(context, uri, mimeType ?: "")
            // True is returned once the intent call comes back, whatever it opened.
            return true
        }
        // If the configured service is not a WebRouter, both return paths below yield false.
        val router = resolveRouter(UserSession.linkServicePath) as? WebRouter
        val fileName = URLUtil.guessFileName(url, null, null)
        try {
            // PDF 文件交由内置页面渲染
            if (fileName.endsWith("pdf", true)) {
                // A file name ending in pdf, in any case, is routed to the bundled pdf.html asset
                // with the original url appended as its query; an exception here falls through to
                // opening the plain link.
                return router?.clickedLink(context, "", "file:///android_asset/pdf.html?$url", true) == true
            }
        } catch (_: Exception) {
        }
        return router?.clickedLink(context, "", url, true) == true
    }
}
