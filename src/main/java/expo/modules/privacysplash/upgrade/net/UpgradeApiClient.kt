/*
 * Fetches app-upgrade metadata over HTTP with OkHttp and parses the JSON with Gson. There are two
 * independent blocking calls. One asks a fixed remote host for the latest build of the app named
 * by the config's id and token. The other calls the configured upgrade endpoint with the app name,
 * optional extra query pairs and custom headers, then unwraps a response envelope. Both build and
 * check the URL first, run the request synchronously, log the full body, throw on a non-2xx
 * status, and log then rethrow any failure.
 */
package expo.modules.privacysplash.upgrade.net

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import upgrade.config.UpgradeConfig
import expo.modules.privacysplash.upgrade.bean.BaseResponse
import expo.modules.privacysplash.upgrade.bean.FirVersionBean
import expo.modules.privacysplash.upgrade.bean.VersionBean
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Holds no per-call state; the Gson and OkHttp instances are reused for every request made by this
 * object.
 */
class UpgradeApiClient(
    private val config: UpgradeConfig,
    private val gson: Gson = Gson(),
    private val client: OkHttpClient = buildClient(),
) {
    companion object {
        private const val TAG = "UpgradeApiClient"
        private const val FIR_BASE_URL = "https://api.bq04.com"

        /**
         * Runs once per instance that does not pass its own client, giving each instance a new
         * client with 15-second connect, read and write timeouts.
         */
        private fun buildClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * Blank id or token fails with IllegalStateException before any network I/O; transport errors
     * surface as IOException from execute.
     */
    @Throws(IOException::class)
    fun getFirVersion(): FirVersionBean {
        if (config.firAppId.isBlank()) {
            Log.e(TAG, "getFirVersion failed: FIR_APP_ID is empty")
            throw IllegalStateException("FIR_APP_ID is empty")
        }
        if (config.firApiToken.isBlank()) {
            Log.e(TAG, "getFirVersion failed: FIR_API_TOKEN is empty")
            throw IllegalStateException("FIR_API_TOKEN is empty")
        }

        // The token goes in as an encoded query parameter; if the assembled string cannot be
        // parsed as an HTTP URL the chain yields null and the run block throws.
        val url = ("$FIR_BASE_URL/apps/latest/${config.firAppId}")
            .toHttpUrlOrNull()
            ?.newBuilder()
            ?.addQueryParameter("api_token", config.firApiToken)
            ?.build()
            ?: run {
                Log.e(TAG, "getFirVersion failed: Invalid fir url")
                throw IllegalArgumentException("Invalid fir url")
            }

        Log.i(TAG, "getFirVersion start: appId=${config.firAppId}")
        val req = Request.Builder().url(url).get().build()
        try {
            client.newCall(req).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                Log.i(TAG, "getFirVersion response: code=${resp.code}, body=$body")
                if (!resp.isSuccessful) {
                    throw IllegalStateException("HTTP ${resp.code}")
                }
                val data = gson.fromJson(body, FirVersionBean::class.java)
                    ?: throw IllegalStateException("Empty FIR response body")
                Log.i(TAG, "getFirVersion success: data=${gson.toJson(data)}")
                return data
            }
        } catch (e: Exception) {
            Log.e(TAG, "getFirVersion failed: ${e.message}", e)
            throw e
        }
    }

    /**
     * Returns null when the envelope reports success but carries no usable data.
     */
    fun getVersionInfo(queryMap: Map<String, String>? = null): VersionBean? {
        val url = (config.baseUrl + config.upgradePath)
            .toHttpUrlOrNull()
            ?.newBuilder()
            ?.apply {
                addQueryParameter("app_name", config.appName)
                queryMap?.forEach { (k, v) -> addQueryParameter(k, v) }
            }
            ?.build()
            ?: run {
                Log.e(TAG, "getVersionInfo failed: Invalid upgrade url")
                throw IllegalArgumentException("Invalid upgrade url")
            }
        Log.i(TAG, "getVersionInfo start: url=$url")
        // A fresh random id is sent with each call in the request-id header.
        val requestId = UUID.randomUUID().toString()
        val req = Request.Builder()
            .url(url)
            .get()
            .header("No-Proxy", "true")
            .header("User-Agent", config.userAgent)
            .header("language", config.language)
            .header("region", config.region)
            .header("script", config.script)
            .header("request-id", requestId)
            .build()
        try {
            client.newCall(req).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                Log.i(TAG, "getVersionInfo response: code=${resp.code}, body=$body")
                if (!resp.isSuccessful) {
                    throw IllegalStateException("HTTP ${resp.code}")
                }
                // The anonymous TypeToken subclass keeps the generic VersionBean argument, which
                // erasure would otherwise drop.
                val type = object : TypeToken<BaseResponse<VersionBean>>() {}.type
                val wrapper = gson.fromJson<BaseResponse<VersionBean>>(body, type)
                // A body that is not a JSON object gives a null root instead of throwing.
                val root = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()

                if (!wrapper.isSuccess) {
                    throw IllegalStateException("biz code=${wrapper.code}, msg=${wrapper.msg ?: wrapper.message}")
                }
                // Fall back to the raw "data" node when the typed wrapper left it empty
                val data = wrapper.data ?: runCatching {
                    // Any error while converting the raw node is swallowed by runCatching, leaving
                    // data null.
                    root
                        ?.get("data")
                        ?.takeIf { !it.isJsonNull }
                        ?.let { gson.fromJson(it, VersionBean::class.java) }

                }.getOrNull()
                Log.i(TAG, "getVersionInfo success: data=${gson.toJson(data)}")
                return data

            }
        } catch (e: Exception) {
            Log.e(TAG, "getVersionInfo failed: ${e.message}", e)
            throw e
        }
    }

}
