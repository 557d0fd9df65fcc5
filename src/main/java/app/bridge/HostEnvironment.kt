/*
 * Declares services a host supplies to this module: SDK setup and release for a Context, a View
 * factory, an OkHttp Interceptor factory, and navigation and feedback calls. Both navigation and
 * feedback report their outcome through a callback rather than a return value.
 */
package app.bridge

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import java.io.File
import okhttp3.Interceptor

interface HostEnvironment {
    /**
     * auth defaults to null, and the ActivityResult is delivered to block.
     */
    fun navigationEnv(context: ComponentActivity, auth: Map<String, String>? = null, block: (ActivityResult) -> Unit)

    fun createView(context: Context): View

    fun createInterceptor(isDebug: Boolean, source: String): Interceptor

    fun initSdk(context: Context)

    fun releaseSdk(context: Context)

    /**
     * The feedback outcome arrives as a success flag plus a message string.
     */
    fun feedBack(
        files: ArrayList<File>,
        title: String? = null,
        content: String? = null,
        block: (Boolean, String) -> Unit
    )
}
