package com.wellelin.common

import androidx.test.core.app.ApplicationProvider
import app.crypt.RSACrypt
import app.router.LegacyRouter
import com.sun.net.httpserver.HttpServer
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.constant.UserSession
import com.wellelin.common.utils.feedback.FeedbackCrypto
import com.wellelin.seakit.constant.SeaKitConfig
import java.security.KeyPairGenerator
import java.util.Base64
import service.DeveloperService
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

/** A server on 127.0.0.1 that answers every request with [code] and keeps what it received. */
class LocalServer(private val code: Int = 200) : AutoCloseable {
    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: ByteArray)

    val received = LinkedBlockingQueue<Received>()

    /** Makes this server the feedback upload's target, with crypt settings wrapped by a key pair made here. */
    fun useForFeedback() {
        // On a device SeaKitProvider hands the context over before the app starts; Robolectric creates no providers.
        SeaKitConfig.instance.context = ApplicationProvider.getApplicationContext()
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val b64 = { b: ByteArray -> Base64.getEncoder().encodeToString(b) }
        val json = """{"zip":{"algorithm":"","transformation":"","password":"zip-pass","ivParameter":""},"feedback":["BASE64"]}"""
        AppConfig.instance.cryptKey = RSACrypt.encryptWithKeyOption(json, b64(pair.public.encoded), false)
        CommonConstant.instance.privateKey = b64(pair.private.encoded)
        FeedbackCrypto.cryptBean = null
        (LegacyRouter.getService(UserSession.developerServicePath) as DeveloperService).feedbackUrl = url + "/feedback"
    }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            received.add(Received(ex.requestMethod, ex.requestURI.path, headers, ex.requestBody.readBytes()))
            val reply = "{}".toByteArray()
            ex.sendResponseHeaders(code, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
