/*
 * Robolectric tests for the shared base utilities: a settings store that keeps values across a
 * reinit, an activity stack fed by activity lifecycles, a coroutine launcher that retries on
 * timeout, cache sizing and clearing, and lookups through the legacy router and the service
 * loader. Each test drives a process-wide singleton directly and checks what it exposes
 * afterwards. Where earlier state could change the outcome, the test clears it first.
 */
package com.wellelin.base

import app.router.LegacyRouter
import com.wellelin.base.utils.ActivityStackManager
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.CacheUtil
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.ServiceLoaderUtil
import com.wellelin.seakit.interfaces.IEnvProvider
import initializer.Initializer
import com.wellelin.base.utils.resolveRouter
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun appSettingsKeepValuesAcrossReopen() {
        AppSettings.putString("AccessToken", "t1")
        AppSettings.putBoolean("CrashHandler", true)
        AppSettings.putInt("printerConfig", 3)
        // Reinitialising after the writes checks that values put before the init are read back
        // rather than dropped.
        AppSettings.initMmkv(RuntimeEnvironment.getApplication())
        assertEquals("t1", AppSettings.getString("AccessToken", ""))
        assertTrue(AppSettings.getBoolean("CrashHandler", false))
        // A key that was never written returns the caller's default.
        assertEquals("none", AppSettings.getString("missing", "none"))
    }

    @Test
    fun activityStackTracksAndFinishes() {
        // The stack is a shared static list, so activities left over from other tests would
        // otherwise change the top and previous entries.
        ActivityStackManager.activityStack.clear()
        // setup() takes the activity through create and resume, which pushes it onto the stack;
        // the second one built becomes the top.
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        val second = Robolectric.buildActivity(HostActivity::class.java).setup()
        assertSame(second.get(), ActivityStackManager.getTopActivity())
        assertSame(first.get(), ActivityStackManager.getPreActivity())
        // Destroying the top activity removes it, so the earlier one is on top again.
        second.pause().stop().destroy()
        assertSame(first.get(), ActivityStackManager.getTopActivity())
        ActivityStackManager.finishAll()
        // finishAll asks every remaining activity to finish, which shows up as isFinishing.
        assertTrue(first.get().isFinishing)
    }

    @Test
    fun launchWithTimeoutRetriesThenStops() {
        val attempts = AtomicInteger()
        // The block outlives the 50 ms limit on every try, so the first attempt plus 2 retries
        // gives 3 calls, taking about 3×50 + 2×10 = 170 ms.
        AppCoroutineScope.launchWithTimeout(Dispatchers.IO, timeoutMs = 50, maxRetries = 2, retryDelay = 10) {
            attempts.incrementAndGet()
            delay(1_000)
        }
        val done = AtomicInteger()
        // This block returns at once, well inside 500 ms, so it runs exactly once and is never
        // retried.
        AppCoroutineScope.launchWithTimeout(Dispatchers.IO, timeoutMs = 500, maxRetries = 2, retryDelay = 10) {
            done.incrementAndGet()
        }
        // Both launches run on the IO dispatcher in the background; one second leaves room for all
        // retries to finish before the counts are read.
        Thread.sleep(1_000)
        assertEquals(3, attempts.get())
        assertEquals(1, done.get())
    }

    @Test
    fun cacheUtilMeasuresAndClears() {
        val root = File(FileUtils.instance.getRootPath()!!)
        // A 2048-byte file under root/cache makes sure there is something to measure and remove.
        val file = File(root, "cache/x.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        // The cache text must equal the formatted size of the whole root directory, not just its
        // cache folder.
        assertEquals(FileUtils.instance.formatFileSize(FileUtils.instance.getDirSize(root)), CacheUtil.getCacheSizeText())
        // Clearing deletes the files below the root but leaves the root directory in place.
        assertTrue(CacheUtil.clearAppCache())
        assertFalse(file.exists())
        assertTrue(root.exists())
    }

    @Test
    fun resolveRouterFindsRegisteredService() {
        val service = Any()
        LegacyRouter.registerService("/test/service", service)
        assertSame(service, resolveRouter("/test/service"))
        // An empty path resolves to nothing instead of failing.
        assertNull(resolveRouter(""))
    }

    @Test
    fun serviceLoaderFindsRegisteredServices() {
        val env = ServiceLoaderUtil.getService(IEnvProvider::class.java)!!
        assertEquals("com.wellelin.seakit.impl.EnvProviderImpl", env.javaClass.name)
        // A second lookup returns the same cached instance.
        assertSame(env, ServiceLoaderUtil.getService(IEnvProvider::class.java))
        // With useCache = false the implementations are loaded again, and exactly one Initializer
        // is registered.
        val fresh = ServiceLoaderUtil.getServices(Initializer::class.java, useCache = false)
        assertEquals(listOf("com.wellelin.common.ApiApplication"), fresh.map { it.javaClass.name })
        // An interface with no registered implementation yields null.
        assertNull(ServiceLoaderUtil.getService(Runnable::class.java))
    }
}
