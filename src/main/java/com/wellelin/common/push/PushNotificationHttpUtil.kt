/*
 * Sends push-device registration, unregistration and language updates as JSON POSTs through
 * OkHttp, returning each outcome as a Kotlin Result instead of throwing. The three public calls
 * differ only in path and target type, and all go through postJson. postJson builds the URL,
 * attaches headers read from AppSettings on every call, executes synchronously and unwraps the
 * response envelope. The base URL defaults to the domain field, evaluated per call, so a later
 * setDomain affects later calls. execute() blocks, so callers must stay off Android's main thread.
 */
package com.wellelin.common.push

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellelin.base.utils.AppSettings
import com.wellelin.common.constant.protocol
import com.wellelin.common.push.bean.RegisterNotificationBean
import com.wellelin.common.push.bean.UnRegisterNotificationBean
import com.wellelin.common.push.bean.UpdateNotificationLanguageBean
import com.wellelin.common.push.param.RegisterNotificationParam
import com.wellelin.common.push.param.UnRegisterNotificationParam
import com.wellelin.common.push.param.UpdateNotificationLanguageParam
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object PushNotificationHttpUtil {
    private const val ONLINE_PATH = "/api/v1/push/devices/online"
    private const val OFFLINE_PATH = "/api/v1/push/devices/offline"
    private const val LANGUAGE_PATH = "/api/v1/push/devices/language"
    private const val JSON_CONTENT_TYPE = "application/json; charset=utf-8"

    /**
     * Read once when the object initializes, and replaced only through setDomain.
     */
    private var domain = AppSettings.getString("AI_RECORD_DOMAIN", "")

    private val gson = Gson()
    /**
     * Built on first use and shared by every request.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * Subclassing TypeToken keeps the generic type at runtime, so Gson can deserialize into these
     * beans and into a Map.
     */
    private class RegisterNotificationTypeToken : TypeToken<RegisterNotificationBean>()
    private class UnRegisterNotificationTypeToken : TypeToken<UnRegisterNotificationBean>()
    private class UpdateLanguageTypeToken : TypeToken<UpdateNotificationLanguageBean>()
    private class MapTypeToken : TypeToken<Map<String, Any?>>()

    /**
     * Separate from the helper package's ApiException; holds either the envelope code or the HTTP
     * status.
     */
    class ApiException(val code: Int, override val message: String) : Exception(message)

    fun setDomain(domain: String) {
        /**
         * startsWith("http") also matches "https", so only scheme-less values get
         * protocol prepended.
         */
        this.domain = domain.takeIf { it.startsWith("http") } ?: protocol + domain
    }

    /**
     * Read per request, so token or organization changes take effect without rebuilding anything.
     */
    private fun buildHeaders(): Map<String, String> {
        val tokenValue = AppSettings.getString("AI_RECORD_TOKEN", "")
        val organizationValue = AppSettings.getString("AI_RECORD_ORGANIZATION_CODE", "")
        return mapOf(
            "authorization" to tokenValue,
            "organization-code" to organizationValue,
            "custom_token" to "true",
            "custom_organization" to "true",
            "Content-Type" to JSON_CONTENT_TYPE
        )
    }

    private fun <T : Any?> postJson(baseUrl: String, path: String, body: Any?, dataType: Type): Result<T?> {
        return try {
            val url = baseUrl.trimEnd('/') + path
            val payload = gson.toJson(body).toRequestBody(JSON_CONTENT_TYPE.toMediaType())
            val builder = Request.Builder()
                .url(url)
                .post(payload)
            buildHeaders().forEach { (key, value) ->
                builder.addHeader(key, value)
            }
            // Blocking call; network or malformed-URL errors throw and are turned into
            // Result.failure by the catch.
            val response = client.newCall(builder.build()).execute()
            Log.d("推送通知", "请求结果：${response.isSuccessful} code：${response.code}")
            if (response.isSuccessful) {
                val bodyText = response.body?.string().orEmpty()
                Log.d("推送通知", "请求结果：$bodyText")
                val map = gson.fromJson<Map<String, Any?>>(bodyText, MapTypeToken().type)
                // 没有code字段时沿用HTTP状态码
                val code = if (map.containsKey("code")) (map["code"] as? Number)?.toInt() ?: -1 else response.code
                val isSuccess = code == 0 || code == 200
                if (isSuccess) {
                    // data字段可能是json字符串，也可能直接是对象；没有data字段时按整个响应体解析
                    val dataValue = when {
                        // A data key present with a null value yields null, which serializes to
                        // "null" and parses back to a successful null.
                        map.containsKey("data") -> map["data"]
                        else -> bodyText
                    }
                    // 如果data是字符串，说明是json字符串，直接分别解析
                    // 如果data是对象，序列化为json字符串再解析
                    val finalData = if (dataValue is String) {
                        gson.fromJson<Any?>(dataValue, dataType)
                    } else {
                        // Gson has already turned the object into generic maps with Double
                        // numbers, so the round trip is needed to reach dataType.
                        gson.fromJson<Any?>(gson.toJson(dataValue), dataType)
                    }
                    // T is erased, so this cast never rejects anything; correctness depends on
                    // dataType matching T.
                    Result.success(finalData as? T)
                } else {
                    // An absent or non-string message falls back to "Unknown error".
                    Result.failure(ApiException(code, map["message"] as? String ?: "Unknown error"))
                }
            } else {
                // Closes the unread body to release the connection; the failure message is just
                // the status, e.g. "404".
                response.close()
                Result.failure(ApiException(response.code, response.code.toString()))
            }
        } catch (e: Exception) {
            Log.d("推送通知", "请求结果 报错：$e")
            // Any Exception, including JSON parse errors, is returned as a failure rather than
            // thrown.
            Result.failure(e)
        }
    }

    /**
     * Default baseUrl is the domain value at the moment of the call.
     */
    fun registerDevice(
        param: RegisterNotificationParam,
        baseUrl: String = domain
    ): Result<RegisterNotificationBean?> {
        val type = RegisterNotificationTypeToken().type
        return postJson(baseUrl, ONLINE_PATH, param, type)
    }

    fun unregisterDevice(
        param: UnRegisterNotificationParam,
        baseUrl: String = domain
    ): Result<UnRegisterNotificationBean?> {
        val type = UnRegisterNotificationTypeToken().type
        return postJson(baseUrl, OFFLINE_PATH, param, type)
    }

    fun updateLanguage(
        param: UpdateNotificationLanguageParam,
        baseUrl: String = domain
    ): Result<UpdateNotificationLanguageBean?> {
        val type = UpdateLanguageTypeToken().type
        return postJson(baseUrl, LANGUAGE_PATH, param, type)
    }
}
