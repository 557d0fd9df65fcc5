package com.google.android.gms.identitycredentials

/**
 * The information of the calling package of this request.
 */
class CallingPackage(
    val packageName: String,
    val packageCertificates: List<ByteArray>,
    val origin: String?
)
