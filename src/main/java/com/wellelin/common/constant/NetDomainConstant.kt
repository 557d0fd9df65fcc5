/*
 * Builds the base URL of each backend host once, when this object is first used. Each URL is the
 * scheme chosen by CommonConstant.instance.isHttps plus a host. The host comes from AppSettings,
 * or, when that stored value is null or empty, from the entry with the same key in the EnvMapper
 * map for the environment named by testEnvName. The values are fixed at first access, so later
 * changes to AppSettings or the environment only take effect in a new process.
 */
package com.wellelin.common.constant

import com.wellelin.base.utils.AppSettings

object NetDomainConstant {

    /**
     * These are complete URLs with their own scheme; they are used as they are and never get
     * protocol prepended.
     */
    const val WEIXIN_API_URL = "https://api.weixin.qq.com"
    const val BQ04_API_URL = "http://api.bq04.com"
    const val PGYER_URL = "https://www.pgyer.com"

    private val MAIN_URL = CommonConstant.instance.testEnvName

    /**
     * The same scheme as NetUrlMap's protocol, read here: that file builds urlMap from this object,
     * so reading it while this object loads would leave urlMap holding unset URLs.
     */
    private val protocol = if (CommonConstant.instance.isHttps) "https://" else "http://"

    /**
     * The host overrides are declared before the URL properties. An object sets up its properties
     * from top to bottom, so one declared later would still be null when read.
     */
    private val magicServiceBase = AppSettings.getString("magic_service", "")
    private val magicSocketBase = AppSettings.getString("magic_socket", "")
    private val magicBase = AppSettings.getString("magic", "")
    private val magicIndexBase = AppSettings.getString("magic_index", "")
    private val magicInternationalBase = AppSettings.getString("magic_international", "")
    private val teamshareBase = AppSettings.getString("teamshare", "")
    private val teamshareFileBase = AppSettings.getString("teamshare_file", "")
    private val keewoodBase = AppSettings.getString("keewood", "")
    private val keewoodInternationalBase = AppSettings.getString("keewood_international", "")
    private val approvalBase = AppSettings.getString("approval", "")

    val magicServiceUrl: String =
        protocol + if (magicServiceBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["magic_service"] else magicServiceBase

    val magicSocketUrl: String =
        protocol + if (magicSocketBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["magic_socket"] else magicSocketBase

    val magicUrl: String =
        protocol + if (magicBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["magic"] else magicBase

    val magicIndexUrl: String =
        protocol + if (magicIndexBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["magic_index"] else magicIndexBase

    val magicInternationalUrl: String =
        protocol + if (magicInternationalBase.isNullOrEmpty()) EnvMapper.forName(
            MAIN_URL
        ).getMap()["magic_international"] else magicInternationalBase

    val keewoodInternationalUrl: String =
        protocol + if (keewoodInternationalBase.isNullOrEmpty()) EnvMapper.forName(
            MAIN_URL
        ).getMap()["keewood_international"] else keewoodInternationalBase

    val teamshareUrl: String =
        protocol + if (teamshareBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["teamshare"] else teamshareBase

    val teamshareFileUrl: String =
        protocol + if (teamshareFileBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["teamshare_file"] else teamshareFileBase

    val keewoodUrl: String =
        protocol + if (keewoodBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["keewood"] else keewoodBase

    val approvalUrl: String =
        protocol + if (approvalBase.isNullOrEmpty()) EnvMapper.forName(MAIN_URL)
            .getMap()["approval"] else approvalBase
}
