/*
 * Host side of a developer toolkit. Screens, views, the logging interceptor and the floating
 * window are delegated to DeveloperHelper. feedBack builds a multipart form from the title, the
 * content and any existing files, posts it to feedbackUrl over OkHttp, and reports success or an
 * error text through block.
 */
package service

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import app.bridge.HostEnvironment
import logging.InterceptorProvider
import com.wellelin.common.constant.validUrlMap
import com.wellelin.seakit.util.DeveloperHelper
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * The developer service registered at "/module_debug/DeveloperService": the host side of the
 * developer toolkit and the feedback upload.
 */
class DeveloperService : HostEnvironment, InterceptorProvider {

    /** Where feedback files are posted (multipart "files", "title", "content"). */
    var feedbackUrl: String = (validUrlMap["teamshare_file"] ?: "") + "/feedback"

    /**
     * The client is created on the first upload and reused for every later one.
     */
    private val client by lazy { OkHttpClient() }

    override fun navigationEnv(context: ComponentActivity, auth: Map<String, String>?, block: (ActivityResult) -> Unit) {
        DeveloperHelper.openDeveloperActivity(context)
        // block gets RESULT_OK with an empty intent as soon as openDeveloperActivity returns, not
        // when the developer screen closes.
        block(ActivityResult(android.app.Activity.RESULT_OK, Intent()))
    }

    override fun createView(context: Context): View = DeveloperHelper.createDeveloperView(context)

    override fun createInterceptor(isDebug: Boolean, source: String): Interceptor =
        DeveloperHelper.createLoggingInterceptor(isDebug, source)

    override fun initSdk(context: Context) = DeveloperHelper.initFloatingWindow(context)

    override fun releaseSdk(context: Context) = DeveloperHelper.refreshDebugVisibility(context)

    override fun feedBack(files: ArrayList<File>, title: String?, content: String?, block: (Boolean, String) -> Unit) {
        // A null title or content is sent as an empty field, so the form always carries both text
        // parts.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("title", title.orEmpty())
            .addFormDataPart("content", content.orEmpty())
        // Files missing on disk are skipped without notice. If none remain, only the two text
        // fields are posted.
        files.filter { it.exists() }.forEach {
            body.addFormDataPart("files", it.name, it.asRequestBody("application/octet-stream".toMediaType()))
        }
        // A feedbackUrl with no scheme, such as "/feedback" when the base lookup gave "", makes
        // url() throw IllegalArgumentException. block then gets false at once and nothing is sent.
        val request = try {
            Request.Builder().url(feedbackUrl).post(body.build()).build()
        } catch (e: IllegalArgumentException) {
            block(false, e.message.orEmpty())
            return
        }
        // In both outcomes block runs on an OkHttp background thread, not on the caller's thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = block(false, e.message ?: e.toString())

            // use closes the response. Any non-2xx status gives false with text such as "404 Not
            // Found".
            override fun onResponse(call: Call, response: Response) = response.use {
                block(it.isSuccessful, if (it.isSuccessful) "" else "${it.code} ${it.message}")
            }
        })
    }
}
