// Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager, not served on Maven Central): only the members this app calls.
package me.jessyan.retrofiturlmanager

import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * Rewrites the scheme, host and port of each request: to the domain named by its "Domain-Name"
 * header (the header is removed), else to the global domain when one is set.
 */
class RetrofitUrlManager private constructor() {
    private val domains = ConcurrentHashMap<String, HttpUrl>()
    @Volatile
    private var globalDomain: HttpUrl? = null

    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        val name = request.header(DOMAIN_NAME)
        val target = if (name != null) domains[name] else globalDomain
        if (target == null) return@Interceptor chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        chain.proceed(request.newBuilder().removeHeader(DOMAIN_NAME).url(url).build())
    }

    fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor(interceptor)

    fun setGlobalDomain(url: String?) {
        globalDomain = url?.toHttpUrlOrNull()
    }

    fun putDomain(name: String, url: String) {
        url.toHttpUrlOrNull()?.let { domains[name] = it }
    }

    fun fetchDomain(name: String): HttpUrl? = domains[name]

    companion object {
        const val DOMAIN_NAME = "Domain-Name"
        private val INSTANCE = RetrofitUrlManager()

        @JvmStatic
        fun getInstance(): RetrofitUrlManager = INSTANCE
    }
}
