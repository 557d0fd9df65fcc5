/*
 * Checks that a connectivity change reaches a NetworkStateListener only while its activity is
 * resumed, and that NetworkMonitor.isConnected still follows the change after the screen is
 * paused. The test fires the platform callbacks itself, through Robolectric's shadow
 * ConnectivityManager.
 */
package network.monitor

import android.net.ConnectivityManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun connectivityChangeReachesTheResumedScreenOnly() {
        val changes = mutableListOf<Boolean>()
        val listener = object : NetworkStateListener {
            override fun onConnectionChanged(isConnected: Boolean) { changes += isConnected }
            override fun onTransportChanged(type: TransportType) {}
        }
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        screen.get().lifecycle.addObserver(NetworkStateObserver(listener))
        // This must come before the callbacks are read on the next line, or the monitor's callback
        // would not be in that list.
        NetworkMonitor.registerCallback()
        val callbacks = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).networkCallbacks
        val network = ShadowNetwork.newInstance(7)

        // Every registered callback gets the event, so the test does not depend on which of them
        // belongs to the monitor.
        callbacks.forEach { it.onAvailable(network) }
        assertEquals(listOf(true), changes)

        screen.pause()
        callbacks.forEach { it.onLost(network) }
        // changes still holds only the earlier true: the paused screen must not receive the loss.
        assertEquals(listOf(true), changes)
        assertFalse(NetworkMonitor.isConnected)
    }
}
