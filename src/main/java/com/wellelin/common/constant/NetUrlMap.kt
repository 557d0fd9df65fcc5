/*
 * Collects the host URLs under their config keys so a base URL can be looked up by key. Reading
 * urlMap for the first time makes NetDomainConstant initialise.
 */
package com.wellelin.common.constant

// 网络地址Map

val protocol = if (CommonConstant.instance.isHttps) "https://" else "http://"

/**
 * Holds 12 entries. keewood_constant reuses keewoodUrl, and wxopen holds a full URL that already
 * carries its own scheme.
 */
val urlMap: Map<String, String> = mutableMapOf(
    "magic_index" to NetDomainConstant.magicIndexUrl,
    "magic_international" to NetDomainConstant.magicInternationalUrl,
    "keewood_international" to NetDomainConstant.keewoodInternationalUrl,
    "magic" to NetDomainConstant.magicUrl,
    "magic_service" to NetDomainConstant.magicServiceUrl,
    "magic_socket" to NetDomainConstant.magicSocketUrl,
    "teamshare" to NetDomainConstant.teamshareUrl,
    "keewood" to NetDomainConstant.keewoodUrl,
    "keewood_constant" to NetDomainConstant.keewoodUrl,
    "teamshare_file" to NetDomainConstant.teamshareFileUrl,
    "approval" to NetDomainConstant.approvalUrl,
    "wxopen" to NetDomainConstant.WEIXIN_API_URL,
)

//有效的URL映射
var currentUrlMap: Map<String, String> = urlMap

val validUrlMap: Map<String, String>
    get() {
        // urlMap is never empty, so this throws only after currentUrlMap has been reassigned to an
        // empty map.
        if (currentUrlMap.isEmpty()) throw NotImplementedError("请求改你的 MAIN_URL 的值为自己的请求地址")
        return currentUrlMap
    }

val backupUrls: List<String>
    get() = listOf(
        NetDomainConstant.WEIXIN_API_URL,
        NetDomainConstant.teamshareUrl,
        NetDomainConstant.BQ04_API_URL,
        NetDomainConstant.PGYER_URL
    )
