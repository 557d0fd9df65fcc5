package com.wellelin.version.bean

/** Answer of the pgyer /apiv2/app/check call; data is null when code is not 0. */
data class PgyerVersion(
    val code: Int = -1,
    val message: String? = null,
    val data: Data? = null
) {
    data class Data(
        val buildVersion: String? = null,
        val buildVersionNo: String? = null,
        val buildBuildVersion: String? = null,
        val buildHaveNewVersion: Boolean = false,
        val buildUpdateDescription: String? = null,
        val downloadURL: String? = null,
        val needForceUpdate: Boolean = false
    )
}
