/*
 * Checks, under Robolectric, that push SDK callbacks passed to PushMessageUtils reach a registered
 * JPushModule as named module events, and that the module's local notification call posts a
 * notification for each call. Before each test a new AppContext is made and the module is
 * registered on it. Its event listener appends each event name and Bundle body to a shared list,
 * which the tests read in order. The context is destroyed after each test.
 */
package app.jpush.utils

import android.app.NotificationManager
import android.os.Bundle
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import expo.modules.ExpoModulesHostTest
import expo.modules.jpush.JPushModule
import expo.modules.kotlin.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Events are kept in the order they were emitted, because the assertions look them up by
     * index.
     */
    private val events = mutableListOf<Pair<String, Bundle>>()
    private lateinit var appContext: AppContext

    @Before
    fun startModule() {
        // Each body is cast to Bundle, so an event sent with any other body type fails the test
        // with a ClassCastException.
        appContext = AppContext(app).also { it.eventListener = { _, name, body -> events += name to body as Bundle } }
        appContext.register(JPushModule())
    }

    @After
    fun stopModule() = appContext.onDestroy()

    @Test
    fun sdkCallbacksBecomeModuleEvents() {
        PushMessageUtils.onRegister(app, "rid-1")
        PushMessageUtils.onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = "{\"a\":1}" })
        PushMessageUtils.onMessage(app, CustomMessage().apply { extra = "{\"b\":2}" })
        assertEquals(listOf("onRegistration", "onNotificationOpened", "onNotificationArrived"), events.map { it.first })
        assertEquals("rid-1", events[0].second.getString("registrationId"))
        assertEquals("{\"a\":1}", events[1].second.getString("extras"))
        assertEquals("{\"b\":2}", events[2].second.getString("extras"))
    }

    @Test
    fun callbacksWithoutExtrasEmitNothing() {
        // Messages with no extras set are expected to produce no event at all, not an event with
        // an empty body.
        PushMessageUtils.onNotifyMessageOpened(app, NotificationMessage())
        PushMessageUtils.onMessage(app, CustomMessage())
        assertEquals(emptyList<String>(), events.map { it.first })
    }

    @Test
    fun localNotificationsSentWithinOneSecondAreAllShown() {
        // Makes two calls in quick succession, with titles t0 and t1. If both used one
        // notification id, the manager would hold only one notification and the count would be 1.
        repeat(2) { appContext.module("JPush")!!.call("buildLocalNotification", listOf("t$it", null, "c", null), ExpoModulesHostTest.Answer()) }
        assertEquals(2, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
