package com.wellelin.common.constant

import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppSettings
import com.wellelin.udid.UdIdUtils
import com.wellelin.udid.bean.UdIdBean

/** Settings that the server or the build hands the app, read from AppSettings at start. */
class CommonConstant private constructor() {
    companion object {
        /** Tag of the log lines that web pages write */
        const val TAG = "WebConsole"

        val instance: CommonConstant by lazy { CommonConstant() }
    }

    /** Server config, RSA-encrypted; opened with [privateKey] where it is used. */
    var config: String? = AppSettings.getString("config", "")
    var printerConfig: Int = AppSettings.getInt("printerConfig", 0)
    var canSunmiUpgrade: Boolean = AppSettings.getBoolean("canSunmiUpgrade", false)
    var auditPassed: Boolean = false
    var auditing: Boolean = false

    /** RSA private key (PKCS#8, Base64) for [config] and AppConfig.cryptKey. The tree holds none. */
    var privateKey: String = AppSettings.getString("privateKey", "")

    /** Server environment, an [EnvMapper] value */
    var testEnv: Int = AppSettings.getInt("testEnv", EnvMapper.RELEASE.value)
    val testEnvName: String get() = EnvMapper.fromValue(testEnv).name
    val isHttps: Boolean get() = AppSettings.getBoolean("isHttps", true)

    /** Country codes the phone input offers; null offers all. */
    var countryCodes: List<String>? = null

    var udId: UdIdBean = UdIdBean(null, null, null, null)
        private set

    fun refreshUdId() {
        udId = UdIdUtils.buildUdIdBean(BaseApplication.context)
    }
}
