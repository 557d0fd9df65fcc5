/*
 * A FeatureFlag whose isEnabled getter always returns false.
 */
package app.compose.flags

class DisabledFlag : FeatureFlag {
    override val isEnabled: Boolean
        get() = false
}
