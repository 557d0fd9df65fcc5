package com.wellelin.common

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.common.push.PushNotificationHttpUtil
import com.wellelin.common.push.param.RegisterNotificationParam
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
        val task = object : ManagedTask {
            override fun onCreate() {}
            override fun connect() { calls += "connect" }
            override fun disconnect() { calls += "disconnect" }
            override fun destroy() { calls += "destroy" }
        }
        val controller = Robolectric.buildService(BackgroundService::class.java).create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        ServiceTaskManager.current()!!.apply { addTask(task); connectAll(); disconnectAll() }
        controller.destroy()
        assertEquals(listOf("connect", "disconnect", "destroy"), calls)
        assertNull(ServiceTaskManager.current())
    }

    @Test
    fun dateChangedReceiver_postsOnDateChange() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val got = mutableListOf<Boolean>()
        LiveEventBus.get(DateChangedReceiver.EVENT_KEY, Boolean::class.java).observeForever { got += it }
        val receiver = DateChangedReceiver.createReceiver(app)
        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        DateChangedReceiver.unregisterReceiver(app, receiver)
        assertEquals(listOf(true), got)
    }

    @Test
    fun pushRegister_postsTheDeviceAndParsesTheReply() {
        var body = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                body = ex.requestBody.readBytes().decodeToString() + ex.requestURI.path
                val reply = """{"code":0,"data":{"device_id":"d1","last_online_at":"now","registration_id":"r1","status":1}}""".toByteArray()
                ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        try {
            PushNotificationHttpUtil.setDomain("http://127.0.0.1:${server.address.port}")
            val result = PushNotificationHttpUtil.registerDevice(RegisterNotificationParam("d1", "en", "r1"))
            assertEquals("r1", result.getOrThrow()!!.registration_id)
            assertTrue(body, body.contains("\"device_id\":\"d1\"") && body.endsWith("/api/v1/push/devices/online"))
        } finally { server.stop(0) }
    }
}
