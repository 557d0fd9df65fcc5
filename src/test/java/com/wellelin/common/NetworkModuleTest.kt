/*
 * Checks the OkHttp client and Retrofit instance built by NetworkModule against a LocalServer:
 * session headers, keeping the token off on request, two ways of handling a 401, and choosing a
 * proxy per domain. AppConfig and RetrofitUrlManager are process-wide, so each test sets the
 * values it needs. After each test, reset clears the proxy config and points the global domain
 * back at the teamshare entry.
 */
package com.wellelin.common

import com.wellelin.common.bean.ProxyBean
import com.wellelin.common.bean.ProxyConfigBean
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.validUrlMap
import com.wellelin.common.di.NetworkModule
import com.wellelin.common.helper.ResponseCodeEnum
import com.wellelin.common.helper.ResponseCodeException
import java.net.Proxy
import java.net.URI
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own module.
     */
    private val module = NetworkModule()

    /** The app sends every request to its global domain: point that at the local server. */
    private fun local(code: Int = 200) =
        LocalServer(code).also { RetrofitUrlManager.getInstance().setGlobalDomain(it.url) }

    @After
    fun reset() {
        AppConfig.instance.proxyConfig = null
        // Puts the global domain back to the teamshare URL so that later tests do not keep sending
        // requests to a stopped server.
        RetrofitUrlManager.getInstance().setGlobalDomain(validUrlMap["teamshare"])
    }

    @Test
    fun clientSendsSessionHeadersAndRetrofitUsesBaseUrl() = local().use { server ->
        AppConfig.instance.accessToken = "token-1"
        AppConfig.instance.organizationCode = "org-9"
        AppConfig.instance.baseUrl = server.url + "/"
        val client = module.provideOkHttpClient()
        client.newCall(Request.Builder().url(server.url + "/ping").build()).execute().close()
        // LocalServer lowercases header names, which is why the lookups below use lowercase keys.
        val got = server.received.poll(5, TimeUnit.SECONDS)!!
        assertEquals("token-1", got.headers["authorization"])
        assertEquals("org-9", got.headers["organization-code"])
        assertTrue(got.headers["user-agent"]!!.isNotEmpty())
        assertTrue(got.headers["request-id"]!!.isNotEmpty())
        // Retrofit's base URL is taken from AppConfig.baseUrl, not from the global domain.
        assertEquals(server.url + "/", module.provideRetrofit(client).baseUrl().toString())
    }

    @Test
    fun customTokenHeaderKeepsTokenOut() = local().use { server ->
        AppConfig.instance.accessToken = "token-1"
        // A custom_token header tells the client not to add the stored access token.
        val request = Request.Builder().url(server.url + "/x").header("custom_token", "true").build()
        module.provideOkHttpClient().newCall(request).execute().close()
        // poll waits up to 5 seconds; the !! fails the test if no request arrives.
        assertEquals(null, server.received.poll(5, TimeUnit.SECONDS)!!.headers["authorization"])
    }

    @Test
    fun unauthorizedWithCustomHeaderThrowsCodeException() = local(401).use { server ->
        val request = Request.Builder().url(server.url + "/x").header("CustomUNAUTHORIZATION", "true").build()
        val error = runCatching { module.provideOkHttpClient().newCall(request).execute() }.exceptionOrNull()
        assertTrue(error is ResponseCodeException)
        assertEquals(ResponseCodeEnum.AUTHORIZATION_REQUIRED, (error as ResponseCodeException).case)
    }

    @Test
    fun unauthorizedLogsOut() = local(401).use { server ->
        AppConfig.instance.accessToken = "token-1"
        // Without that header, a 401 does not throw; instead the session is logged out.
        module.provideOkHttpClient().newCall(Request.Builder().url(server.url + "/x").build()).execute().close()
        // Logging out empties the stored access token.
        assertEquals("", AppConfig.instance.accessToken)
    }

    @Test
    fun proxyIsUsedOnlyForListedDomainsThatAreNoHost() {
        // direct.example is a host, so it is sent direct even though it appears in the proxy list.
        AppConfig.instance.hosts = listOf("direct.example")
        AppConfig.instance.proxyConfig = ProxyConfigBean(null, listOf("proxied.example", "direct.example")).apply {
            proxyBean = ProxyBean("127.0.0.1", true, 8899, "http")
        }
        // The selector reads the proxy config on every call, as shown when the config is changed
        // below after the client was built.
        val selector = module.provideOkHttpClient().proxySelector
        // proxied.example is in the list and is not a host, so its request goes through an HTTP
        // proxy.
        assertEquals(Proxy.Type.HTTP, selector.select(URI("https://proxied.example/a"))[0].type())
        assertEquals(Proxy.NO_PROXY, selector.select(URI("https://direct.example/a"))[0])
        // A domain that is not in the list goes direct.
        assertEquals(Proxy.NO_PROXY, selector.select(URI("https://other.example/a"))[0])
        AppConfig.instance.proxyConfig!!.proxyBean = ProxyBean("127.0.0.1", false, 8899, "http")
        // When the proxy bean's flag is false, even a listed domain goes direct.
        assertEquals(Proxy.NO_PROXY, selector.select(URI("https://proxied.example/a"))[0])
    }
}
