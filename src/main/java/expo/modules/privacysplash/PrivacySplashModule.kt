/*
 * Exposes the stored consent to JavaScript as the PrivacySplash module, through two synchronous
 * functions that read ConsentStore.
 */
package expo.modules.privacysplash

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class PrivacySplashModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("PrivacySplash")

        Function("hasAcceptedPrivacy") {
            appContext.reactContext?.applicationContext?.let { ConsentStore.isAccepted(it) } ?: false
        }

        Function("getPrivacyConsentStatus") {
            // Without a React context, both functions answer as if no decision exists, returning
            // false and "none".
            appContext.reactContext?.applicationContext?.let {
                when (ConsentStore.getConsentStatus(it)) {
                    ConsentStatus.ACCEPTED -> "accepted"
                    ConsentStatus.DECLINED -> "declined"
                    ConsentStatus.NONE -> "none"
                }
            } ?: "none"
        }
    }
}
