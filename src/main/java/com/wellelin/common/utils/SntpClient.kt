/*
 * Fetches network time over UDP by sending one NTP client request to each listed server in turn
 * and passing the first reply's time to a callback. getTime runs on AppCoroutineScope, shares one
 * socket and one buffer across attempts, and closes the socket when finished. The callback
 * receives either a millisecond timestamp or the last error, never both.
 */
package com.wellelin.common.utils

import com.wellelin.base.utils.AppCoroutineScope
import kotlinx.coroutines.launch
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class SntpClient {
    companion object {
        private const val NTP_PORT = 123
        private const val PACKET_SIZE = 48

        private const val NTP_VERSION = 3
        private const val NTP_MODE = 3
        private const val TRANSMIT_TIMESTAMP_OFFSET = 40
        private const val ORIGIN_TIMESTAMP_OFFSET = 24  // Originate Timestamp 偏移量
        private const val REFERENCE_TIMESTAMP_OFFSET = 32  // Reference Timestamp 偏移量

        /**
         * Receive timeout for each server; when it expires, the thrown exception moves the loop on
         * to the next server.
         */
        private const val TIMEOUT_MS = 10000

        private val NTP_SERVERS = arrayOf(
            "ntp.aliyun.com",        // 阿里云
            "cn.pool.ntp.org",       // NTP中国区
            "ntp.tuna.tsinghua.edu.cn", // 清华大学TUNA
            "time1.cloud.tencent.com",// 腾讯云
            "ntp.sjtu.edu.cn"        // 上海交大
        )

        // 正确读取 32 位无符号值（避免符号扩展）
        private fun readUInt32At(buffer: ByteArray, offset: Int): Long {
            // Masking each byte with 0xFF stops negative bytes from sign-extending; for example,
            // 0xE9 (-23 as a Byte) contributes 233 shl 24.
            return ((buffer[offset].toLong() and 0xFF) shl 24) or
                    ((buffer[offset + 1].toLong() and 0xFF) shl 16) or
                    ((buffer[offset + 2].toLong() and 0xFF) shl 8) or
                    (buffer[offset + 3].toLong() and 0xFF)
        }

        fun getTime(callback: (Long?, Exception?) -> Unit) {
            AppCoroutineScope.launch {
                var socket: DatagramSocket? = null
                try {
                    socket = DatagramSocket().apply { soTimeout = TIMEOUT_MS }

                    // 构建完整的48字节NTP请求包
                    val buffer = ByteArray(PACKET_SIZE).apply {
                        // 必需字段：LI=0, VN=3, Mode=3 (client)
                        // 二进制: 00 011 011
                        this[0] = 0x1B.toByte()  // 27 in decimal
                        // 其他字段保持0
                    }

                    var lastException: Exception? = null

                    for (server in NTP_SERVERS) {
                        try {
                            val address = InetAddress.getByName(server)
                            val packet = DatagramPacket(buffer, PACKET_SIZE, address, NTP_PORT)

                            val currentTimeMs = System.currentTimeMillis()
                            socket.send(packet)

                            // 创建新的DatagramPacket进行接收
                            val receivePacket = DatagramPacket(buffer, PACKET_SIZE)
                            // The reply overwrites the request bytes in the shared buffer, which
                            // is why the transmit timestamp is then read from that buffer.
                            socket.receive(receivePacket)

                            // 计算往返延迟
                            val roundTripDelay = System.currentTimeMillis() - currentTimeMs

                            // 解析传输时戳
                            val seconds = readUInt32At(buffer, TRANSMIT_TIMESTAMP_OFFSET)
                            // Only the whole-seconds word is read. Subtracting the 1900-to-1970
                            // offset gives Unix seconds, and half the round trip is added: seconds
                            // 2208988860 and an 80 ms trip give 60040 ms.
                            val ntpTime = (seconds - 2208988800L) * 1000 + roundTripDelay/2

                            callback(ntpTime, null)
                            return@launch

                        } catch (e: Exception) {
                            lastException = e
                            continue  // 尝试下一个服务器
                        }
                    }

                    // Reached only when every server threw; it reports the last server's
                    // exception.
                    callback(null, lastException ?: Exception("All NTP servers failed"))

                } catch (e: Exception) {
                    // Catches failures outside the per-server loop, such as creating the socket.
                    callback(null, e)
                } finally {
                    socket?.close()
                }
            }
        }
    }
}
