/*
 * Hands out CredentialClient instances backed by IdentityCredentialsClient, reachable only through
 * the companion functions.
 */
package com.google.android.gms.identitycredentials

import android.app.Activity
import android.content.Context
import com.google.android.gms.identitycredentials.internal.IdentityCredentialsClient

/**
 * A factory object for accessing the [CredentialClient].
 */
class IdentityCredentialClients private constructor() {
    companion object Factory {
        @JvmStatic
        fun forActivity(activity: Activity): CredentialClient = IdentityCredentialsClient(activity)

        @JvmStatic
        fun forContext(context: Context): CredentialClient = IdentityCredentialsClient(context)
    }
}
