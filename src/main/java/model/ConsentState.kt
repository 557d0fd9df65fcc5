package model

/**
 * A consent state as its GraphQL scalar text.
 */
class ConsentState(val rawValue: String) {
    companion object {
        fun fromRawValue(rawValue: String): ConsentState = ConsentState(rawValue)
    }
}
