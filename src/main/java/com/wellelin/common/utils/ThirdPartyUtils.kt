/*
 * Resolves settings for outside services per app environment and fills them into URL templates.
 * Each getter takes an optional caller value and keeps it unless it is null or empty. Otherwise it
 * looks up the matching AppEnvConfig map by the enum name that EnvMapper.fromValue gives for
 * CommonConstant.instance.testEnv. If that lookup also finds nothing, it returns "".
 */
package com.wellelin.common.utils

import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.constant.EnvMapper
import com.wellelin.common.AppEnvConfig

object ThirdPartyUtils {

    /**
     * Example: null and "" both fall through to the map entry for the current environment name.
     */
    fun getAppKey(appKey: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = appKey?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.dingTalkAppKeys[envKey]
        return candidate ?: ""
    }

    /**
     * String.replace swaps every occurrence of the placeholder; a url without it comes back
     * unchanged.
     */
    fun fillDingTalkAppId(url: String, appKey: String): String =
        url.replace("dingTalkAppId", appKey)

    fun getRedirectUri(redirectUri: String?): String {
        val candidate = redirectUri?.takeIf { it.isNotEmpty() }
        // Unlike the other getters, the fallback here is a fixed URL rather than an environment
        // lookup.
        return candidate ?: "http://localhost/success.html"
    }

    fun getAppId(appId: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = appId?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.larkAppIds[envKey]
        return candidate ?: ""
    }

    fun getWechatAppId(appId: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = appId?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.wechatAppIds[envKey]
        return candidate ?: ""
    }

    fun getAppSecret(appSecret: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = appSecret?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.appSecrets[envKey]
        return candidate ?: ""
    }

    fun getAgentId(agentId: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = agentId?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.agentIds[envKey]
        return candidate ?: ""
    }

    /**
     * The parameter is named appId, but the lookup uses the wecomCorpIds map.
     */
    fun getCorpId(appId: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = appId?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.wecomCorpIds[envKey]
        return candidate ?: ""
    }

    /**
     * The replacements run in order, so any "AGENTID" text that arrives inside appId is also
     * replaced by agentId.
     */
    fun buildAuthUrl(url: String, appId: String, agentId: String): String =
        url.replace("APPID", appId)
            .replace("AGENTID", agentId)

    fun getSchema(schema: String?): String {
        val envKey = EnvMapper.fromValue(CommonConstant.instance.testEnv).name
        val candidate = schema?.takeIf { it.isNotEmpty() }
            ?: AppEnvConfig.wecomAuthIds[envKey]
        return candidate ?: ""
    }
}
