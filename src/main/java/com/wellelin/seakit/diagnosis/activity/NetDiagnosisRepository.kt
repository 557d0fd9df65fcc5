/*
 * Runs one configured diagnostic HTTP request and hands its response body back as a Flow with a
 * single value. netDiagnosisTest picks POST or GET from the bean's type. The chosen helper builds
 * the request with any headers and executes it, blocking, on the shared OkHttp client. The Flow
 * moves that blocking call onto the IO dispatcher. A failed call throws inside the flow, so errors
 * reach whoever collects it.
 */
package com.wellelin.seakit.diagnosis.activity

import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class NetDiagnosisRepository {

    /* ---------- OkHttp 客户端 ---------- */
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()
    private var client: OkHttpClient = OkHttpClient.Builder().build()

    /* ---------- 私有方法：GET 请求 ---------- */
    private fun executeGet(bean: ApiDiagnoseBean): String {
        val req = Request.Builder()
            .url(bean.url)
        bean.headers?.forEach { (k, v) -> req.header(k, v) }

        // use closes the response after reading it; a null body yields the fixed placeholder text
        // instead of throwing.
        client.newCall(req.get().build()).execute().use { resp ->
            return resp.body?.string() ?: "返回为空"
        }
    }

    /* ---------- 私有方法：POST 请求 ---------- */
    private fun executePost(bean: ApiDiagnoseBean): String {
        // A null body is sent as an empty JSON-typed body, because OkHttp's post needs a request
        // body.
        val body = (bean.body ?: "").toRequestBody(jsonMediaType)
        val req = Request.Builder()
            .url(bean.url)
        bean.headers?.forEach { (k, v) -> req.header(k, v) }

        client.newCall(req.post(body).build()).execute().use { resp ->
            return resp.body?.string() ?: "返回为空"
        }
    }

    /**
     *  通用方法：把任意阻塞网络请求块包装成 Flow，
     *  在 IO 线程调度，可被 collect/Flow 操作符使用。
     */
    private fun <T> requestAsFlow(requestBlock: suspend FlowCollector<T>.() -> Unit): Flow<T> {
        // Nothing runs until the flow is collected; flowOn moves the blocking execute calls off
        // the collector's dispatcher.
        return flow { requestBlock() }.flowOn(Dispatchers.IO)
    }

    /**
     * 统一入口：根据 type 调用对应方法，并以 Flow 形式返回
     */
    suspend fun netDiagnosisTest(bean: ApiDiagnoseBean): Flow<String> =
        requestAsFlow {
            val result = when (bean.type) {
                Type.POST -> executePost(bean)
                else -> executeGet(bean)          // 默认为 GET
            }
            emit(result)
        }
}
