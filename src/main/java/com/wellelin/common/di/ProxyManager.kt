/*
 * Routes selected requests through an HTTP proxy taken from AppConfig and authenticates to it with
 * the user's access token. The selector decides per URI and records in two shared flags whether
 * the scheme is https and whether a proxy was chosen. DelegatingSocketFactory reads the second
 * flag when creating sockets. configureClient installs the selector, the authenticator and that
 * socket factory on a client builder, and the single instance is created lazily.
 */
package com.wellelin.common.di

import android.text.TextUtils
import com.google.gson.Gson
import com.wellelin.base.utils.Logger
import com.wellelin.common.bean.ProxyBean
import com.wellelin.common.constant.AppConfig
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request

class ProxyManager {

    private val proxySelector = object : ProxySelector() {
        override fun select(uri: URI): MutableList<Proxy> {
            https.set(uri.scheme == "https")
            // The config is read on every selection, so changes in AppConfig apply to the next
            // route without rebuilding the client.
            val proxyConfig = AppConfig.instance.proxyConfig
            var proxy = Proxy.NO_PROXY
            Logger.debug("xyz====111", "代理配置：${Gson().toJson(proxyConfig?.proxyBean ?: "为空")}")
            proxyConfig?.proxyBean?.let { proxyBean ->
                Logger.debug("xyz====111", "url：$uri    是否使用代理：${shouldUseProxy(uri.toString(), proxyBean, proxyConfig.domain_list)}")
                if (shouldUseProxy(uri.toString(), proxyBean, proxyConfig.domain_list)) {
                    // InetSocketAddress resolves the host on construction and throws
                    // IllegalArgumentException for a port outside 0..65535.
                    proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyBean.ip, proxyBean.port))
                }
            }
            // The flag is shared across threads, so concurrent selections overwrite each other.
            usingProxy.set(proxy != Proxy.NO_PROXY)
            return Collections.singletonList(proxy)
        }

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
            ioe?.printStackTrace()
            Logger.debug("xyz====111", "url：$uri    sa：${Gson().toJson(sa)}    exception：$ioe")
        }

        /**
         * 判断是否使用代理
         * @param urlString 请求URL
         * @param proxyBean 代理配置对象
         * @param domainList 域名列表
         * @return 是否使用代理
         */
        private fun shouldUseProxy(
            urlString: String,
            proxyBean: ProxyBean,
            domainList: List<String>?
        ): Boolean {
            if (!proxyBean.on) {
                return false
            }
            // 处理三方域名不添加代理
            var originalList = false
            // Matching is by substring over the whole URL string, path and query included. For
            // example, a URL containing a domain_list entry gets the proxy unless it also contains
            // any entry of hosts. A null domain_list means no URL is proxied.
            AppConfig.instance.hosts.forEach { host ->
                if (urlString.contains(host)) {
                    originalList = true
                }
            }
            var domainBoolean = false
            domainList?.forEach { domain ->
                if (urlString.contains(domain)) {
                    domainBoolean = true
                }
            }
            return !originalList && domainBoolean
        }
    }

    /**
     * 获取代理相关的认证器
     */
    private val authenticator = Authenticator { _, response ->
        val requestBuilder = response.request.newBuilder()
        // OkHttp calls this on a 407 from the proxy. The request is retried with the header set,
        // or with it removed when there is no token or no enabled proxy.
        applyProxyAuth(requestBuilder)
        requestBuilder.build()
    }

    /**
     * 设置代理授权信息
     * @param requestBuilder 请求构建器
     */
    private fun applyProxyAuth(requestBuilder: Request.Builder) {
        val proxyConfig = AppConfig.instance.proxyConfig
        if (TextUtils.isEmpty(AppConfig.instance.accessToken) || proxyConfig == null) {
            requestBuilder.removeHeader("Proxy-Authorization")
            return
        }
        val proxyBean = proxyConfig.proxyBean
        if (proxyBean == null || !proxyBean.on) {
            requestBuilder.removeHeader("Proxy-Authorization")
            return
        }
        requestBuilder.header("Proxy-Authorization", "Bearer ${AppConfig.instance.accessToken}")
    }

    /**
     * 配置策略
     * @param builder HTTP客户端构建器
     * @return 已配置的HTTP客户端构建器
     */
    fun configureClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Returns the same builder it was given. Each call creates a new DelegatingSocketFactory
        // but shares this instance's selector and authenticator.
        builder.proxySelector(proxySelector)
            .proxyAuthenticator(authenticator)
            .socketFactory(DelegatingSocketFactory())
        return builder
    }

    companion object {
        /**
         * Synchronized lazy initialization guarantees one instance across threads.
         */
        val instance: ProxyManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProxyManager() }
        val usingProxy: AtomicBoolean = AtomicBoolean()
        val https: AtomicBoolean = AtomicBoolean()
    }
}
