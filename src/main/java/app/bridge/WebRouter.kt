/*
 * Declares web routing: converting between URLs and parameter maps, toggling routing on or off,
 * deciding whether a clicked link is handled, and supplying a WebView or a web Fragment. The
 * @Throws on buildLink exposes IllegalArgumentException as a checked exception to Java callers.
 * The three clickedLink overloads accept the link as a title and URL, a JSON string, or a map.
 * Each returns a Boolean and defaults enableLaunchWebIfMismatching to true.
 */
package app.bridge

import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * 提供Web路由能力
 */
interface WebRouter {
    fun parseUrlParams(url: String): Map<String, Any>?

    @Throws(IllegalArgumentException::class)
    fun buildLink(params: Map<String, Any>): String
    fun enabled(enable: Boolean)

    /**
     * 判断当前链接是否被处理
     */
    fun clickedLink(
        context: Context,
        title: String,
        link: String,
        enableLaunchWebIfMismatching: Boolean = true,
        params: Map<String, String>? = null
    ): Boolean

    /**
     * Same contract as the title and link overload, but the whole link arrives as one JSON string.
     */
    fun clickedLink(
        context: Context,
        linkJSON: String,
        enableLaunchWebIfMismatching: Boolean = true
    ): Boolean

    /**
     * The map values here are Any, unlike the String-valued params of the first overload.
     */
    fun clickedLink(
        context: Context,
        params: Map<String, Any>,
        enableLaunchWebIfMismatching: Boolean = true
    ): Boolean

    /**
     * 获得一个基础webView
     */
    fun getRouterWebView(
        lifecycleOwner: LifecycleOwner,
        context: Context
    ): WebView

    /**
     * Returns a nullable Fragment; scrolling and zoom default to true and transparency to false.
     */
    fun getWebFragment(
        url: String,
        transparent: Boolean = false,
        canScrollVertically: Boolean = true,
        canScrollHorizontally: Boolean = true,
        supportZoom: Boolean = true
    ): Fragment?
}
