/*
 * Hilt module that supplies one app-wide OkHttpClient and one Retrofit built on it. The client
 * rewrites target URLs, adds default headers, routes through ProxyManager's selector,
 * authenticator and socket factory, and logs at network level. Retrofit parses JSON with a Gson
 * whose adapters are wrapped by CommonTypeAdapterFactory, so fields that fail to parse become
 * null.
 */
package com.wellelin.common.di

import android.text.TextUtils
import app.bridge.HostEnvironment
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import com.wellelin.common.utils.getAppLanguageCode
import com.wellelin.common.utils.getAppLocale
import com.wellelin.common.utils.getAppLocaleTag
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(AppConfig.instance.baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                        .registerTypeAdapterFactory(CommonTypeAdapterFactory())
                        .create()
                )
            )
            .client(okHttpClient)
            .build()
    }

    private val headerInterceptor = Interceptor { chain ->
        val request = chain.request()
        val builder = request.newBuilder().apply {
            // When addHeaders returns true, none of the default headers below are added.
            if (!AppConfig.headerProxy.addHeaders(request, this)) {
                val addCustomHeaderKey = "custom_token"
                // A request sent with custom_token set to "true" gets no authorization header.
                // Otherwise one is added only when a token exists and the caller set none of its
                // own. The marker headers are not removed here.
                if (request.headers[addCustomHeaderKey] != "true") {
                    if (!TextUtils.isEmpty(AppConfig.instance.accessToken) && request.header("authorization")
                            .isNullOrEmpty()
                    ) { // 未传递token
                        header("authorization", AppConfig.instance.accessToken)
                    }
                }
                val addCustomOrganizationKey = "custom_organization"
                if (request.headers[addCustomOrganizationKey] != "true") {
                    header("organization-code", AppConfig.instance.organizationCode)
                }
                header("User-Agent", AppConfig.instance.buildUserAgent())
                val locale = getAppLocale()
                // Debug builds send the full locale tag, release builds only the language code.
                header(
                    "language",
                    if (AppConfig.isDebug) getAppLocaleTag() else getAppLanguageCode()
                )
                header("region", locale.country)
                header("script", locale.script)
                // A new id is generated for every request passing through this interceptor.
                header("request-id", UUID.randomUUID().toString())
            }
        }.build()
        chain.proceed(builder)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // The log interceptor exists only when the router resolves to a HostEnvironment; otherwise
        // none is added.
        val hostEnvironment = resolveRouter(UserSession.developerServicePath) as? HostEnvironment
        val logInterceptor = hostEnvironment?.createInterceptor(AppConfig.instance.isEnabled, "app")
        return RetrofitUrlManager.getInstance().with(OkHttpClient.Builder()).apply {
            connectTimeout(15000L, TimeUnit.MILLISECONDS)
            readTimeout(20000L, TimeUnit.MILLISECONDS)
            // Application interceptors run in the order added, so the URL rewrite happens before
            // default headers are set.
            addInterceptor(CustomUrlInterceptor())
            addInterceptor(headerInterceptor)

            retryOnConnectionFailure(true)
        }.apply {
            val proxyManager = ProxyManager.instance
            // configureClient mutates and returns the same builder, so interceptors added through
            // this and through builder land on one client. The log interceptor runs before
            // UnauthorizedLogInterceptor.
            val builder = proxyManager.configureClient(this)
            logInterceptor?.let { addNetworkInterceptor(it) }
            builder.addNetworkInterceptor(UnauthorizedLogInterceptor())
        }.build()
    }
}
