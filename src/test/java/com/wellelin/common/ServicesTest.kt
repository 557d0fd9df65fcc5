/*
 * Tests three background pieces. The first is BackgroundService running its managed tasks; the
 * second is DateChangedReceiver posting to LiveEventBus; the third is PushNotificationHttpUtil
 * talking to a local HttpServer. The server returns a canned reply for each push path and a 503
 * for anything else, and it records each request's path and body. The push test checks the parsed
 * results, the errors, and the JSON that was sent, in call order.
 */
package com.wellelin.common

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.common.push.PushNotificationHttpUtil
import com.wellelin.common.push.param.RegisterNotificationParam
import com.wellelin.common.push.param.UnRegisterNotificationParam
import com.wellelin.common.push.param.UpdateNotificationLanguageParam
import com.wellelin.common.receiver.DateChangedReceiver
import com.wellelin.common.service.BackgroundService
import com.wellelin.common.service.ManagedTask
import com.wellelin.common.service.ServiceTaskManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @Test
    fun backgroundService_runsManagedTasksAndDestroysThemOnStop() {
        val calls = mutableListOf<String>()
        // The fake task records which lifecycle calls it receives, in order.
        val task = object : ManagedTask {
            override fun onCreate() {}
            override fun connect() { calls += "connect" }
            override fun disconnect() { calls += "disconnect" }
            override fun destroy() { calls += "destroy" }
        }
        // create then startCommand (flags 0, startId 1) runs the service's start path, which puts
        // it in the foreground with a notification.
        val controller = Robolectric.buildService(BackgroundService::class.java).create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        // ServiceTaskManager.current() is set while the service is alive, so tasks can be added
        // and driven through it.
        ServiceTaskManager.current()!!.apply { addTask(task); connectAll(); disconnectAll() }
        // When the data-sync time runs out the service leaves the foreground (a bound one outlives stopSelf).
        controller.get().onTimeout(1, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
        // Destroying the service destroys its tasks after the earlier connect and disconnect
        // calls, and clears the current manager.
        controller.destroy()
        assertEquals(listOf("connect", "disconnect", "destroy"), calls)
        assertNull(ServiceTaskManager.current())
    }

    @Test
    fun dateChangedReceiver_postsOnDateChange() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val got = mutableListOf<Boolean>()
        // observeForever needs no lifecycle owner; events are delivered on the main looper.
        LiveEventBus.get(DateChangedReceiver.EVENT_KEY, Boolean::class.java).observeForever { got += it }
        val receiver = DateChangedReceiver.createReceiver(app)
        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        // Idling the main looper delivers the broadcast and then the bus event before the receiver
        // is unregistered.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        DateChangedReceiver.unregisterReceiver(app, receiver)
        // One date change produces exactly one true event.
        assertEquals(listOf(true), got)
    }

    @Test
    fun pushDevice_registerUnregisterAndLanguageReachTheirPathsAndReportFailures() {
        val bodies = mutableListOf<String>()
        // online answers with code 0 and a data object; offline answers with code 200 and its data
        // as a JSON string, which must still yield id "7"; language answers with code 4001.
        val replies = mapOf(
            "/api/v1/push/devices/online" to """{"code":0,"data":{"device_id":"d1","last_online_at":"now","registration_id":"r1","status":1}}""",
            "/api/v1/push/devices/offline" to """{"code":200,"data":"{\"id\":\"7\"}"}""",
            "/api/v1/push/devices/language" to """{"code":4001,"message":"bad language"}""")
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                bodies += ex.requestURI.path + " " + ex.requestBody.readBytes().decodeToString()
                val reply = replies[ex.requestURI.path]?.toByteArray()
                // A -1 length sends 503 with no body for any path that has no canned reply.
                if (reply == null) { ex.sendResponseHeaders(503, -1); ex.close() }
                else { ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) } }
            }
            start()
        }
        try {
            PushNotificationHttpUtil.setDomain("http://127.0.0.1:${server.address.port}")
            assertEquals("r1", PushNotificationHttpUtil.registerDevice(RegisterNotificationParam("d1", "en", "r1")).getOrThrow()!!.registration_id)
            assertEquals("7", PushNotificationHttpUtil.unregisterDevice(UnRegisterNotificationParam("d1", "r1")).getOrThrow()!!.id)
            // A reply whose code is not a success arrives as an ApiException that carries the
            // server's code and message.
            val refused = PushNotificationHttpUtil.updateLanguage(UpdateNotificationLanguageParam("d1", "de")).exceptionOrNull() as PushNotificationHttpUtil.ApiException
            assertEquals(4001 to "bad language", refused.code to refused.message)
            // The URL override goes to an unmapped path, so the 503 status itself becomes the
            // exception's code.
            val down = PushNotificationHttpUtil.updateLanguage(UpdateNotificationLanguageParam("d1", "de"), "http://127.0.0.1:${server.address.port}/gone")
            assertEquals(503, (down.exceptionOrNull() as PushNotificationHttpUtil.ApiException).code)
            // The bodies are checked in call order, including the exact field order of the offline
            // and language JSON.
            assertTrue(bodies.toString(), bodies[0].contains("\"device_id\":\"d1\"") && bodies[1].startsWith("/api/v1/push/devices/offline {\"device_id\":\"d1\",\"registration_id\":\"r1\"}")
                && bodies[2] == "/api/v1/push/devices/language {\"device_id\":\"d1\",\"language\":\"de\"}")
        } finally { server.stop(0) }
    }
}
