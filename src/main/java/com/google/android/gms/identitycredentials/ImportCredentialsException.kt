package com.google.android.gms.identitycredentials

/**
 * type should hold one of the Constants values, compared as a whole string. A null message is
 * passed unchanged to Exception.
 */
class ImportCredentialsException(
    val type: String,
    message: String?
) : Exception(message) {
    companion object Constants {
        const val TYPE_UNKNOWN =
            "android.credentials.ImportCredentialsException.TYPE_UNKNOWN"

        /** Reported when no credential can satisfy this import request. */
        const val TYPE_NO_CREDENTIAL =
            "android.credentials.ImportCredentialsException.TYPE_NO_CREDENTIAL"

        /** Reported when user explicitly cancel this import request. */
        const val TYPE_USER_CANCELED =
            "android.credentials.ImportCredentialsException.TYPE_USER_CANCELED"
    }
}
