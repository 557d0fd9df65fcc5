/*
 * Holds services in a process-wide map keyed by path. Blank paths are ignored on both registration
 * and lookup, and registering a path again replaces the earlier service. navigate only logs the
 * path.
 */
package app.router

import android.util.Log

object LegacyRouter {
    private const val TAG = "LegacyRouter"
    private val services = mutableMapOf<String, Any>()

    fun registerService(path: String, service: Any) {
        if (path.isBlank()) return
        services[path] = service
    }

    fun getService(path: String): Any? {
        if (path.isBlank()) return null
        // A lookup miss logs a warning and still returns null.
        return services[path].also { service ->
            if (service == null) {
                Log.w(TAG, "Legacy service not registered: $path")
            }
        }
    }

    fun navigate(path: String) {
        Log.w(TAG, "Legacy navigation ignored (ARouter removed): $path")
    }
}
