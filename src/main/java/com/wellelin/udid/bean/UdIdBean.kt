package com.wellelin.udid.bean

/** The device's identities; a null part could not be read on this device. */
data class UdIdBean(
    val drmIdAlt: String?,
    val oaIdAlt: String?,
    val macAddressUuidAlt: String?,
    val uniquePseudoIdAlt: String?
)
