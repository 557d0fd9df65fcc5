/*
 * Declares the developer toggles a React host exposes, such as reloading, profiling, inspector and
 * debugging, each of which can be read and set.
 */
package react.host

interface DevSettings {
    var isLiveReloadEnabled: Boolean

    var isHotModuleReplacementEnabled: Boolean

    var isProfilingEnabled: Boolean

    fun isInspectorEnabled(): Boolean

    fun setInspectorEnabled(enabled: Boolean)

    fun isFastRefreshEnabled(): Boolean

    fun setFastRefreshEnabled(enabled: Boolean)

    fun setRemoteDebugEnabled(enabled: Boolean)

    fun isRemoteDebugEnabled(): Boolean
}
