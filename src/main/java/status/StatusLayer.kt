package status

import android.os.Bundle

/**
 * Saves a screen's own state into the instance-state bundle and restores it from there.
 */
interface StatusLayer {
    fun saveState(outState: Bundle)

    fun restoreState(savedInstanceState: Bundle?)
}
