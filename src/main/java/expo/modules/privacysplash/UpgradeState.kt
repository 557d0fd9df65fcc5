/*
 * Holds process-wide results of an upgrade check plus a link-launch record, and passes changes to
 * registered listeners. Setting versionBean or firVersionBean to a non-null value, or calling
 * reportError, notifies every listener on the main thread. The volatile fields let other threads
 * read the latest value. reset clears the results without notifying anyone.
 */
package expo.modules.privacysplash

import android.os.Handler
import android.os.Looper
import expo.modules.privacysplash.upgrade.bean.FirVersionBean
import expo.modules.privacysplash.upgrade.bean.VersionBean
import java.util.concurrent.CopyOnWriteArraySet

object UpgradeState {
    data class ULinkLaunchInfo(
        val source: String,
        val path: String?,
        val uri: String?,
        val params: Map<String, String>,
        val base: String?,
        val region: String?,
        val handledAt: Long
    )

    /**
     * The default bodies let a listener override only the callbacks it needs.
     */
    interface UpgradeListener {
        fun onVersionUpdate(bean: VersionBean) {}
        fun onFirVersionUpdate(bean: FirVersionBean) {}
        fun onError() {}
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A copy-on-write set tolerates listeners being added or removed during dispatch, and adding
     * the same instance twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<UpgradeListener>()

    @Volatile
    var versionBean: VersionBean? = null
        set(value) {
            field = value
            // Assigning null, as reset does, notifies nobody.
            if (value != null) dispatchToListeners { it.onVersionUpdate(value) }
        }

    @Volatile
    var firVersionBean: FirVersionBean? = null
        set(value) {
            field = value
            if (value != null) dispatchToListeners { it.onFirVersionUpdate(value) }
        }

    @Volatile
    var errorMessage: String? = null
        private set

    @Volatile
    private var checkFinished: Boolean = false

    @Volatile
    var linkLaunchInfo: ULinkLaunchInfo? = null
        private set

    val isCheckFinished: Boolean
        get() = checkFinished

    fun saveLinkLaunchInfo(info: ULinkLaunchInfo) {
        linkLaunchInfo = info
    }

    fun addListener(listener: UpgradeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: UpgradeListener) {
        listeners.remove(listener)
    }

    fun reportError(error: String?) {
        errorMessage = error
        // isCheckFinished becomes true even when the error message is null.
        checkFinished = true
        dispatchToListeners { it.onError() }
    }

    fun reset() {
        versionBean = null
        firVersionBean = null
        // linkLaunchInfo is left unchanged.
        checkFinished = false
        errorMessage = null
    }

    // Runs the action for every listener on the main thread.
    private fun dispatchToListeners(action: (UpgradeListener) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.forEach(action)
        } else {
            // Off the main thread, the listener set is read when the posted block runs, not when
            // the value was set.
            mainHandler.post { listeners.forEach(action) }
        }
    }
}
