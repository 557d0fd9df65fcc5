/*
 * Defines the consent states and how each one converts to and from its stored string.
 */
package expo.modules.privacysplash

enum class ConsentStatus {
    NONE,
    ACCEPTED,
    DECLINED;

    val rawValue: String?
        get() = when (this) {
            NONE -> null
            ACCEPTED -> "accepted"
            DECLINED -> "declined"
        }

    companion object {
        /**
         * Null or any unrecognized string, including "none", maps to NONE.
         */
        fun fromValue(value: String?): ConsentStatus = when (value) {
            "accepted" -> ACCEPTED
            "declined" -> DECLINED
            else -> NONE
        }
    }
}
