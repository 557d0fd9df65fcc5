package com.google.android.gms.identitycredentials

class CreateCredentialException(
    /** The type of error that was reported */
    val type: String,
    message: String?
) : Exception(message) {
    /**
     * Each type string carries its own class name, so it never equals the Get, Import or Signal
     * values. Since type is a plain String, other values can appear too.
     */
    companion object Constants {
        const val TYPE_UNKNOWN =
            "android.credentials.CreateCredentialException.TYPE_UNKNOWN"

        /** Reported when no credential can satisfy this request. */
        const val TYPE_NO_CREDENTIAL =
            "android.credentials.CreateCredentialException.TYPE_NO_CREDENTIAL"

        /** Reported when the user explicitly cancels the request. */
        const val TYPE_USER_CANCELED =
            "android.credentials.CreateCredentialException.TYPE_USER_CANCELED"
    }
}
