/*
 * Rewrites the target of an outgoing OkHttp request from two optional headers. A non-blank
 * custom-url header replaces scheme, host and port; otherwise a non-blank custom-domain header
 * replaces only the host. Path, query and the other parts of the original URL are kept. Requests
 * with neither header go through untouched.
 */
package com.wellelin.common.di

import java.net.URL
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 自定义 URL 拦截器，支持通过请求头动态修改请求的 URL
 * 如果存在自定义 URL 请求头，则使用该 URL 替换原始域名
 */
class CustomUrlInterceptor : Interceptor {

    companion object {
        /**
         * The header names live in the companion and are mutable, so changing one affects every
         * instance.
         */
        var customUrlHeader = "custom-url"
        var customDomainHeader = "custom-domain"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 检查是否存在自定义 URL 请求头
        val customUrl = originalRequest.header(customUrlHeader)

        return when {
            !customUrl.isNullOrBlank() -> {
                interceptByUrl(chain, originalRequest, customUrl)
            }

            else -> {
                val customDomain = originalRequest.header(customDomainHeader)
                if (customDomain.isNullOrBlank()) {
                    chain.proceed(originalRequest)
                } else {
                    interceptByDomain(chain, originalRequest, customDomain)
                }
            }
        }
    }

    private fun interceptByUrl(
        chain: Interceptor.Chain,
        originalRequest: Request,
        customUrl: String
    ): Response {
        // checkUrl guarantees a scheme, so URL parsing normally succeeds; the catch path uses the
        // normalized string.
        val newUrl = checkUrl(customUrl)

        val originalUrl = originalRequest.url
        val httpUrl = try {
            val customParsedUrl = URL(newUrl)

            originalUrl.newBuilder()
                .scheme(customParsedUrl.protocol)
                .host(customParsedUrl.host)
                .port(if (customParsedUrl.port != -1) customParsedUrl.port else customParsedUrl.defaultPort)
                .build()
        } catch (e: Exception) {
            originalUrl.newBuilder()
                .host(newUrl)
                .build()
        }

        // 构建新的请求
        val newRequest = originalRequest.newBuilder()
            .url(httpUrl)
            .removeHeader(customDomainHeader)
            .build()

        // The forwarded request has the custom-domain header removed, while the custom-url header
        // is left on it.
        return chain.proceed(newRequest)
    }

    private fun interceptByDomain(
        chain: Interceptor.Chain,
        originalRequest: Request,
        customDomain: String
    ): Response {
        val originalUrl = originalRequest.url

        // Only the host is taken from the header, so scheme and port stay as in the original URL.
        // If parsing fails, the raw value is trimmed and stripped of one scheme prefix and one
        // trailing slash.
        val host = try {
            val customParsedUrl = URL(checkUrl(customDomain))
            customParsedUrl.host
        } catch (e: Exception) {
            customDomain.trim()
                .removePrefix("http://")
                .removePrefix("https://")
                .removeSuffix("/")
        }

        // 构建新的请求
        val newUrl = originalUrl.newBuilder()
            .host(host)
            .build()

        val newRequest = originalRequest.newBuilder()
            .url(newUrl)
            .removeHeader(customDomainHeader)
            .build()

        return chain.proceed(newRequest)
    }

    /**
     * 规范化 URL，确保包含协议前缀
     */
    private fun checkUrl(domain: String): String {
        val normalized = domain.trim()
        val url = when {
            normalized.startsWith("http://") || normalized.startsWith("https://") -> normalized
            else -> "https://$normalized"
        }
        return if (url.endsWith("/")) url.dropLast(1) else url
    }
}
