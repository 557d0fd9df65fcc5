/*
 * A single on/off switch that callers read through isEnabled.
 */
package app.compose.flags

interface FeatureFlag {
    val isEnabled: Boolean
}
