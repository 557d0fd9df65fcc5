package com.wellelin.common

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

/** A server on 127.0.0.1 that answers every request with [code] and keeps what it received. */
class LocalServer(private val code: Int = 200) : AutoCloseable {
    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: ByteArray)

    val received = LinkedBlockingQueue<Received>()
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
