package com.google.android.gms.identitycredentials

class GetCredentialException(
    val type: String,
    message: String?
) : Exception(message) {
    companion object Constants {
        /**
         * Compare against these constants, not the class name.
         */
        const val TYPE_UNKNOWN =
            "android.credentials.GetCredentialException.TYPE_UNKNOWN"

        /** Reported when no credential can satisfy this request. */
        const val TYPE_NO_CREDENTIAL =
            "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL"

        /** Reported when user explicitly cancel this request. */
        const val TYPE_USER_CANCELED =
            "android.credentials.GetCredentialException.TYPE_USER_CANCELED"
    }
}
