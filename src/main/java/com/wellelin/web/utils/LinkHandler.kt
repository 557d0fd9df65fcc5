package com.wellelin.web.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.aRouterJump
import com.wellelin.base.utils.resolveRouter
import com.wellelin.base.utils.showToast
import com.wellelin.preview.provider.IPreviewService
import com.wellelin.web.bean.LinkBean
import com.wellelin.web.constant.WebConstants
import com.wellelin.web.export.R
import java.net.MalformedURLException
import java.net.URLDecoder

object LinkHandler {

    /**
     * 统一处理链接点击
     * */
    fun openLink(context: Context, linkBean: LinkBean, enableLaunchWebIfMismatching:Boolean = true, canLocalFileProcess:Boolean = true): Boolean {
        Logger.info("dev====web","clickAds：${linkBean.link}")
        if (linkBean.link.isEmpty()) {
            return false
        }
        if (!linkBean.link.contains("?")){
            //解码
            linkBean.link = runCatching { URLDecoder.decode(linkBean.link,"UTF-8") }.getOrDefault(linkBean.link)
        }
        var jumpInternal = handleLink(context, linkBean, canLocalFileProcess)
        //开启web页面
        if (enableLaunchWebIfMismatching && jumpInternal.not()
            && (linkBean.link.startsWith("http://") || linkBean.link.startsWith("https://") || linkBean.link.startsWith(
                "file:///"
            ))) {
            jumpInternal = true
            // The service gets the first claim; only if it declines is WebActivity started, with
            // the whole bean serialized as JSON under EXTRA_LINK.
            val hasHandle = WebConstants.service.processLinkBean(context,linkBean)
            if (!hasHandle) {
                val bundle = aRouterJump("/module_web/WebActivity")
                    .withString("EXTRA_LINK",Gson().toJson(linkBean))
                bundle.navigation(context)
            }
        }
        return jumpInternal
    }

    /**
     * @param link 点击的链接
     * @param title 本次点击事件对应的ads的title
     */
    fun openLinkWithTitle(
        context: Context, link: String, title: String? = null, enableLaunchWebIfMismatching:Boolean=true, canLocalFileProcess:Boolean = true,
    ): Boolean {
        // A null title becomes an empty string.
        return openLink(context,LinkBean(link = link, title = title ?: ""),enableLaunchWebIfMismatching,canLocalFileProcess)
    }

    /**
     * A null link, a parse failure, or a missing or empty host all yield false.
     */
    fun isWhitelistedHost(link: String?): Boolean {
        return link?.runCatching {
            val host = Uri.parse(this).host
            host != null && host.isNotEmpty() && WebConstants.hostWhitelist.any { matchesHost(host, it) }
        }?.getOrDefault(false) ?: false
    }

    private fun matchesHost(host: String, entry: String): Boolean {
        // Surrounding whitespace and leading dots are dropped, so the entry .example.com matches
        // example.com and a.example.com. It does not match badexample.com, because a dot must come
        // before the domain. Blank entries never match.
        val domain = entry.trim().trimStart('.')
        if (domain.isEmpty()) {
            return false
        }
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }

    /**
     * 解析url参数
     * */
    fun parseQueryParams(url: String): MutableMap<String, String>? {
        // Null is returned only for an empty url; a url with no usable query returns an empty map.
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val queryMap = HashMap<String, String>()
        extractQuery(url)?.split("&")?.forEach {
            // Pairs with no = or with an empty value are skipped. Extra = signs are joined back
            // into the value, so a=b=c gives a -> b=c. A later duplicate key overwrites an earlier
            // one, and nothing is URL-decoded.
            val param = it.split("=")
            if (param.size <= 1 || TextUtils.isEmpty(param[1])) {
                null
            } else {
                var value = param[1]
                if (param.size > 2) {
                    for (index in 2..<param.size) {
                        value += "=${param[index]}"
                    }
                }
                queryMap[param[0]] = value
            }
        }
        return queryMap
    }

    /**
     * 构建规定的一种类型url
     * @param params 参数Map  非空，至少设置1个参数  必须设置一个key为"name"的参数
     * @param scheme url中对应的scheme
     * @param authority url中对应的Authority
     * */
    fun buildUrl(params: Map<String, Any>,scheme: String = WebConstants.urlScheme, authority: String = WebConstants.urlAuthority): String {
        return params.runCatching {
            val link = StringBuilder()
            //params中必须指定key为name的参数
            this.forEach {
                if (link.isEmpty()) {
                    link.append(scheme + "://${authority}")
                    link.append("?${it.key}=${it.value}")
                    return@forEach
                }
                link.append("&${it.key}=${it.value}")
            }
            link.toString()
        }.getOrDefault("")
    }

    /**
     * 打开外部app
     * */
    fun openExternalApp(context: Context, url: String, errorMsg: String? = null): Boolean {
        return url.runCatching {
            val appUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            appUrlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(appUrlIntent)
            true
        }.getOrElse {
            // Any failure, such as no activity resolving the intent, is printed, shows errorMsg as
            // a toast when it is non-empty, and returns false.
            it.printStackTrace()
            errorMsg?.takeIf { msg -> msg.isNotEmpty() }?.let { msg -> showToast(msg) }
            false
        }
    }

    fun redirectLink(context: Context,params: Map<String, Any>?,scheme: String = WebConstants.urlScheme ,authority:String = WebConstants.urlAuthority):Boolean{
        if (params.isNullOrEmpty()){
            return false
        }
        return params.runCatching {
            val link = buildUrl(params, scheme, authority)
            Logger.debug("dev====test","redirectLink："+link)
            // The result is true as soon as openLink runs, whatever openLink returns; only an
            // exception while building or opening gives false.
            openLink(context, LinkBean().also { it.link = link })
            true
        }.getOrElse {
            false
        }
    }

    /**
     * With exactly one ?, the text after it is returned. With no ?, the split gives one piece, the
     * loop never runs, and the result is null. With several ?, everything after the first is
     * returned, so a?b?c gives b?c.
     */
    private fun extractQuery(url: String?): String? {
        return url?.trim { it <= ' ' }?.run {
            //看看有几个?
            val fCount = this.indexOf("?")
            val lCount = this.lastIndexOf("?")
            if (fCount == lCount) {
                // 至多一个?，取?之后的内容
                this.split("?").let {
                    return if (this.length > 1) {
                        var params: String? = null
                        for (index in 1..<it.size) {
                            params = it[index]
                        }
                        params
                    } else {
                        null
                    }
                }
            } else {
                // 多个?时取第一个?之后的内容
                this.substring(indexOf("?") + 1)
            }
        }
    }

    private fun handleAppScheme(context: Context, urlString: String): Boolean {
        // A link whose query has no usable pairs is refused before the service sees it, so
        // processAppScheme only receives a non-empty map.
        val queryParams = parseQueryParams(urlString)
        if (queryParams.isNullOrEmpty()) {
            return false
        }
        return WebConstants.service.processAppScheme(context,urlString,parseQueryParams(urlString))
    }

    private fun openHttpLink(context: Context, link: String?): Boolean {
        link ?: return false
        // Only whitelisted hosts reach the service. Other http(s) links return false, which lets
        // openLink fall back to the web page. An exception thrown by the service also becomes
        // false.
        if (isWhitelistedHost(link)) {//白名单拦截
            return runCatching {
                return WebConstants.service.processHttpLink(context,link,params = parseQueryParams(link))
            }.getOrDefault(false)
        } else {
            return false
        }
    }

    private fun handleCustomScheme(context: Context, urlString: String): Boolean {
        //{urlScheme}://{urlAuthority}:1456545?art=sd&tet=dsfs
        val queryParams = parseQueryParams(urlString)
        if (queryParams.isNullOrEmpty()) {
            return false
        }
        return WebConstants.service.processCustomScheme(context,urlString,parseQueryParams(urlString))
    }

    @Throws(MalformedURLException::class)
    private fun openPreviewFile(context: Context, link: String): Boolean {
        // Preview happens only if the resolved router object is an IPreviewService that accepts
        // this link; anything else returns false.
        val module = resolveRouter("/module_preview/PreviewService")
        return if (module is IPreviewService && module.canAppPreview(link)) {
            module.preview(context, link)
            true
        } else {
            false
        }
    }

    @Throws(MalformedURLException::class)
    fun handleLink(context: Context, linkBean: LinkBean, canLocalFileProcess:Boolean = true): Boolean{
        if (TextUtils.isEmpty(linkBean.link)){
            return false
        }
        var jumpInternal = false
        // Order matters: the app's own scheme and appSchemes prefixes must be tried before the
        // generic "://" branch, which would otherwise hand them to an external app.
        if (linkBean.link.startsWith(WebConstants.urlScheme+"://"+WebConstants.urlAuthority)) {
            jumpInternal = handleCustomScheme(context, linkBean.link)
        } else if (WebConstants.appSchemes.find { linkBean.link.startsWith(it) }.isNullOrEmpty().not()) {
            jumpInternal = handleAppScheme(context, linkBean.link)
        } else {
            jumpInternal = when {
                //普通网页 自定义其他规则的http处理
                linkBean.link.startsWith("http://") || linkBean.link.startsWith("https://") -> openHttpLink(
                    context,
                    linkBean.link
                )
                //尝试打开下载的文件
                linkBean.link.startsWith("file://") -> {
                    // Local files go to preview only when the caller allows it; otherwise they
                    // count as unhandled.
                    if (canLocalFileProcess) {
                        openPreviewFile(context, linkBean.link)
                    } else {
                        false
                    }
                }
                //当作外部应用打开
                linkBean.link.contains("://") -> openExternalApp(
                    context,
                    linkBean.link,
                    context.getString(R.string.web_related_apps_not_found)
                )

                else -> {
                    // A link without the :// separator is left unhandled.
                    false
                }
            }
        }
        return jumpInternal
    }

    /**
     * Returns the last path segment cut at its first dot, so /files/report-v2.pdf gives report-v2.
     * A parse error, or a path with no segments, gives an empty string.
     */
    private fun getLastSegmentName(link: String): String {
        var fileName = ""
        try {
            val pathSegments = Uri.parse(link).pathSegments
            if (pathSegments != null && pathSegments.size > 0) {
                fileName = pathSegments[pathSegments.size - 1]
                return if (fileName.contains(".")) {
                    fileName.substring(0, fileName.indexOf("."))
                } else {
                    fileName
                }
            }
        } catch (e: Exception) {
        }
        return fileName
    }

    /**
     * Returns the part of that name after its first hyphen, so report-v2 gives v2; a name without
     * a hyphen is returned whole.
     */
    private fun getLinkSuffix(link: String): String {
        val name = getLastSegmentName(link)
        return if (TextUtils.isEmpty(name) || !name.contains("-")) {
            name
        } else {
            name.substring(name.indexOf("-") + 1)
        }
    }

}
