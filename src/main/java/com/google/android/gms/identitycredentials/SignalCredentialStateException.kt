/*
 * Exception whose type string names the failure; TYPE_UNKNOWN is its one defined type constant.
 */
package com.google.android.gms.identitycredentials

class SignalCredentialStateException(
    val type: String,
    message: String?
) : Exception(message) {
    companion object Constants {
        const val TYPE_UNKNOWN =
            "android.credentials.SignalCredentialStateException.TYPE_UNKNOWN"
    }
}
