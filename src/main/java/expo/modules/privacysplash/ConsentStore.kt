/*
 * Persists the consent decision as one string in app-private SharedPreferences. Reads decode that
 * string through ConsentStatus.fromValue, and the two writes store only ACCEPTED or DECLINED, so
 * nothing here writes NONE back.
 */
package expo.modules.privacysplash

import android.content.Context
import android.content.SharedPreferences

object ConsentStore {
    private const val PREFS_NAME = "privacy_splash_prefs"
    private const val KEY_CONSENT_STATUS = "privacy_consent_status"

    private fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getConsentStatus(context: Context): ConsentStatus =
        ConsentStatus.fromValue(getPrefs(context).getString(KEY_CONSENT_STATUS, null))

    fun isAccepted(context: Context): Boolean =
        getConsentStatus(context) == ConsentStatus.ACCEPTED

    fun hasConsentDecision(context: Context): Boolean =
        getConsentStatus(context) != ConsentStatus.NONE

    fun acceptPrivacy(context: Context) {
        // apply() writes to disk in the background, but getConsentStatus sees the new value at
        // once.
        getPrefs(context).edit()
            .putString(KEY_CONSENT_STATUS, ConsentStatus.ACCEPTED.rawValue)
            .apply()
    }

    fun declinePrivacy(context: Context) {
        getPrefs(context).edit()
            .putString(KEY_CONSENT_STATUS, ConsentStatus.DECLINED.rawValue)
            .apply()
    }
}
