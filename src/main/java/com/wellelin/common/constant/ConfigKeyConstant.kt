/*
 * Names the host keys used to find base URLs. Most of these strings also appear as AppSettings
 * keys and EnvMapper map keys in NetDomainConstant, and as urlMap keys in NetUrlMap.
 */
package com.wellelin.common.constant

object ConfigKeyConstant {
    const val MAGIC_SERVICE_KEY = "magic_service"
    const val MAGIC_SOCKET_KEY = "magic_socket"
    const val MAGIC_KEY = "magic"
    const val MAGIC_INDEX_KEY = "magic_index"
    const val MAGIC_INTERNATIONAL_KEY = "magic_international"
    const val KEEWOOD_INTERNATIONAL_KEY = "keewood_international"
    const val TEAMSHARE_KEY = "teamshare"
    const val KEEWOOD_KEY = "keewood"
    const val KEEWOOD_CONSTANT_KEY = "keewood_constant"
    const val TEAMSHARE_FILE_KEY = "teamshare_file"
    const val APPROVAL_KEY = "approval"
    const val WXOPEN_KEY = "wxopen"
    const val FIR_KEY = "fir"
    const val PGYER_KEY = "pgyer"
}
