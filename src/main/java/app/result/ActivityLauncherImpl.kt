/*
 * Registers a result callback for the contract on the given registry at launch time, launches
 * immediately, and unregisters once the first result is delivered. unregister acts on whichever
 * launcher is stored, so each launch replaces the stored one.
 */
package app.result

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

/**
 * 该类作为单次结果发射的工具类
 */
internal class ActivityLauncherImpl<I, O>(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<I, O>
) : ActivityLauncher<I, O> {

    /**
     * Null until the first launch, then holds the most recent registration.
     */
    private var launcher: ActivityResultLauncher<I> ?= null

    private fun unregister() {
        launcher?.unregister()
    }

    override fun launch(
        input: I,
        callback: ActivityResultCallback<O>
    ) {
        launchWithOptions(input, null, callback)
    }

    override fun launchWithOptions(
        input: I,
        options: ActivityOptionsCompat?,
        callback: ActivityResultCallback<O>
    ) {
        // The key depends only on this instance's hash code, so every launch from one instance
        // uses the same key.
        val key = "com.example#activity-result-launcher#${this.hashCode()}"
        // The caller's callback runs first, then unregister releases this registration from the
        // registry.
        launcher = registry.register(key, contract) {
            // after registry callback, unregister this launcher
            callback.onActivityResult(it)
            // 注销launcher
            unregister()
        }
        // Launches right after registering; launcher was just assigned, so it is non-null here.
        launcher!!.launch(input, options)
    }
}
