package com.wellelin.web.utils.js.proxy

import java.io.InputStream

object StreamUtils {
    /** Reads the stream to its end and closes it. */
    fun consumeInputStream(inputStream: InputStream): ByteArray = inputStream.use { it.readBytes() }
}
