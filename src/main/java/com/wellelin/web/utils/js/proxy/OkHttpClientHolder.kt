/*
 * Builds one OkHttpClient lazily and shares it through the singleton instance for
 * InterceptingWebViewClient fetches. ProxyManager configures the client, which uses
 * ProxySocketFactory, a 15 s connect timeout and a 20 s read timeout. An application interceptor
 * adds auth, organization, agent, locale and request-id headers to each call.
 */
package com.wellelin.web.utils.js.proxy

import android.text.TextUtils
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import com.wellelin.common.di.ProxyManager
import com.wellelin.common.utils.getAppLanguage
import com.wellelin.common.utils.getAppLanguageCode
import logging.InterceptorProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.UUID
import java.util.concurrent.TimeUnit

class OkHttpClientHolder {
    private val headerInterceptor = Interceptor { chain -> addHeaders(chain) }

    /**
     * This is set on the first buildClient call and then reused, so showLog values passed later
     * are ignored.
     */
    var client: OkHttpClient? = null

    fun buildClient(showLog: Boolean): OkHttpClient {
        if (client == null) {
            val interceptor = (resolveRouter(UserSession.developerServicePath) as? InterceptorProvider)
                ?.createInterceptor(AppConfig.instance.isEnabled, "web")
            val builder = ProxyManager.instance.configureClient(
                OkHttpClient.Builder()
            )
                .socketFactory(ProxySocketFactory())
                .connectTimeout(
                    15000L,
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(
                    20000L,
                    TimeUnit.MILLISECONDS
                )
                .retryOnConnectionFailure(true)
                .addInterceptor(headerInterceptor)
            // The logging interceptor exists only when the router yields an InterceptorProvider.
            // As a network interceptor it sees each network attempt, redirects and retries
            // included.
            if (showLog && interceptor != null) {
                builder.addNetworkInterceptor(interceptor)
            }
            client = builder.build()
        }
        return client!!
    }

    companion object {
        val instance: OkHttpClientHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpClientHolder() }

        private fun addHeaders(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            // header() replaces any value already on the request. authorization is set only when a
            // token is present.
            if (!TextUtils.isEmpty(AppConfig.instance.accessToken)) {
                builder.header(
                    "authorization",
                    AppConfig.instance.accessToken
                )
            }
            builder.header(
                "organization-code",
                AppConfig.instance.organizationCode
            )
            builder.header("User-Agent", AppConfig.instance.buildUserAgent())
            builder.header("language", getAppLanguageCode())
            builder.header("region", getAppLanguage().country)
            builder.header("script", getAppLanguage().script)
            // Each call gets a fresh random request-id.
            builder.header("request-id", UUID.randomUUID().toString())
            return chain.proceed(builder.build())
        }
    }
}
