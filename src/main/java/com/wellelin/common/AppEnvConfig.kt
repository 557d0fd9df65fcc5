package com.wellelin.common

/**
 * Third-party sign-in ids per environment name (EnvMapper). The tree ships none: each map is
 * empty, so ThirdPartyUtils uses the ids its callers pass, as with the services absent.
 */
object AppEnvConfig {
    val dingTalkAppKeys: Map<String, String> = emptyMap()
    val larkAppIds: Map<String, String> = emptyMap()
    val wechatAppIds: Map<String, String> = emptyMap()
    val appSecrets: Map<String, String> = emptyMap()
    val agentIds: Map<String, String> = emptyMap()
    val wecomCorpIds: Map<String, String> = emptyMap()
    val wecomAuthIds: Map<String, String> = emptyMap()
}
