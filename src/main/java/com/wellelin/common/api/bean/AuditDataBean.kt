/*
 * Carries audit-related settings, such as knowledge entries, a TTS-install permission, an audit
 * config, scanner settings and devices, JS bridge log names, and load mode and path.
 */
package com.wellelin.common.api.bean

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default naming, only loadMode has its key renamed, to load_mode.
 */
data class AuditDataBean(
    val knowledge: List<KnowledgeBean>?,
    val canInstallTTSEngine: Boolean?,
    val config: AuditConfigBean?,
    val scanner_setting_mode: Int? = 0,
    val scanner_server_package_name: String? = null,
    val scanner_setting_min_version: String? = null,
    val scanner_devices: List<ScannerDeviceBean>? = null,
    val jsBridgeAllLog: List<String>? = null,
    val main_type: String? = null,
    @SerializedName("load_mode")
    val loadMode: String? = null,
    val path: String? = null,
    val enableFileSystem: Boolean = false
)
