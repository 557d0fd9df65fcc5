/*
 * Only vid and pid must be supplied; type defaults to 3 and the other Int fields to 0.
 */
package com.wellelin.common.api.bean

data class ScannerDeviceBean(
    val type: Int =3,
    val isBroadcast: Int=0,
    val vid: String,
    val vendorId: Int=0,
    val pid: String,
    val productId: Int=0
)
