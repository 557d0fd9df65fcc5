/*
 * Implements the routed WebRouter service by turning its calls into LinkBean objects or router
 * bundles, then passing them to LinkHandler or to the web module's routes. A link click can arrive
 * as JSON, as a title and link with optional extra parameters, or as a parameter map that
 * buildLink first turns into a link. All three forms end in launchWithParams and then
 * LinkHandler.openLink. getWebFragment packs its flags and URL into Bundle extras for the
 * WebFragment route.
 */
package com.wellelin.web.impl

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.wellelin.base.utils.aRouterJump
import com.wellelin.web.bean.LinkBean
import com.wellelin.web.constant.WebConstants
import com.wellelin.web.utils.LinkHandler
import com.wellelin.web.widget.LollipopFixedWebView
import app.bridge.WebRouter

@Route(path = "/export_web/LinkService")
class LinkServiceImpl : WebRouter {
    fun init(context: Context?) {

    }

    override fun enabled(enable: Boolean) {
        // Writes a shared flag on WebConstants, so the change is seen by every reader of
        // WebConstants, not just this instance.
        WebConstants.enabled = enable
    }

    /**
     * 获取webFragment
     *
     * @param transparent  true状态栏与H5页面背景色一致
     * @param canScrollVertically  是否可以垂直滚动
     * @param canScrollHorizontally  是否可以横向滚动
     * @param supportZoom 页内是否可以直接放大缩小
     */
    override fun getWebFragment(
        url: String,
        transparent: Boolean,
        canScrollVertically: Boolean,
        canScrollHorizontally: Boolean,
        supportZoom: Boolean
    ): Fragment? {
        // The extra keys must match what the fragment behind /module_web/WebFragment reads; the
        // URL travels under EXTRA_LINK as a plain string.
        return createWebFragment(Bundle().apply {
            putBoolean("EXTRA_STATE_BAR_TRANSPARENT", transparent)
            putBoolean("EXTRA_CAN_SCROLL_VERTICALLY", canScrollVertically)
            putBoolean("EXTRA_CAN_SCROLL_HORIZONTALLY", canScrollHorizontally)
            putBoolean("EXTRA_SUPPORT_ZOOM", supportZoom)
            putString("EXTRA_LINK", url)
        })
    }

    override fun clickedLink(context: Context, linkJSON: String, enableLaunchWebIfMismatching: Boolean): Boolean {
        // Malformed JSON makes Gson throw, and nothing here catches the exception.
        val linkBean = Gson().fromJson(linkJSON, LinkBean::class.java)
        return launchWithParams(context, linkBean, enableLaunchWebIfMismatching)
    }

    override fun getRouterWebView(lifecycleOwner: LifecycleOwner, context: Context): LollipopFixedWebView {
        return LollipopFixedWebView(lifecycleOwner, context)
    }

    override fun clickedLink(
        context: Context,
        title: String,
        link: String,
        enableLaunchWebIfMismatching: Boolean,
        params: Map<String, String>?
    ): Boolean {
        val linkBean = LinkBean()
        linkBean.title = title
        linkBean.link = link
        return launchWithParams(context, linkBean, enableLaunchWebIfMismatching, params)
    }

    override fun clickedLink(context: Context, params: Map<String, Any>, enableLaunchWebIfMismatching: Boolean): Boolean {
        // buildLink throws IllegalArgumentException for an empty map or for a map without a name
        // key, so this overload passes that exception to its caller; the resulting link is opened
        // with an empty title.
        val link = buildLink(params)
        return clickedLink(context, "", link, enableLaunchWebIfMismatching)
    }

    /**
     * 规定：该api构建的url必须设置一个key为name的参数
     * */
    @Throws(IllegalArgumentException::class)
    override fun buildLink(params: Map<String, Any>): String {
        if (params.isEmpty()) {
            throw IllegalArgumentException("参数为空，至少设置一个key为'name'的参数")
        } else if (!params.containsKey("name")) {
            throw IllegalArgumentException("必须设置一个key为'name'的参数")
        } else {
            return LinkHandler.buildUrl(params)
        }
    }

    override fun parseUrlParams(url: String): Map<String, Any>? {
        // Any exception from parsing becomes null. An empty url also yields null, while a url
        // without a query gives an empty map.
        return url.runCatching {
            LinkHandler.parseQueryParams(this)
        }.getOrElse {
            null
        }
    }

    private fun createWebFragment(data: Bundle): Fragment? {
        // navigation() may return something that is not a Fragment; the as? cast turns that into
        // null.
        return aRouterJump("/module_web/WebFragment")
            .with(data)
            .navigation() as? Fragment
    }

    private fun launchWithParams(
        context: Context, linkBean: LinkBean, launchWebIfMismatching: Boolean, params: Map<String, String>? = null
    ): Boolean {
        val link = StringBuilder()
        link.append(linkBean.link)
        if (params != null) {
            //以PARAMS_为前缀追加额外参数
            params.forEach {
                if (it.key.isNotEmpty()) {
                    if (link.contains("?")) {
                        link.append("&PARAMS_${it.key}=${it.value}")
                    } else {
                        link.append("?PARAMS_${it.key}=${it.value}")
                    }
                }
            }
            linkBean.link = link.toString()
        }
        // From this entry point, local file links are always allowed to go to preview.
        return LinkHandler.openLink(context, linkBean, launchWebIfMismatching, true)
    }

}
