/*
 * Compresses a string's bytes in memory into either a gzip stream or a zlib stream from
 * DeflaterOutputStream, then Base64-encodes the result without line breaks.
 */
package app.crypt

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.DeflaterOutputStream
import java.util.zip.GZIPOutputStream

/** Compresses text and returns the compressed bytes as Base64 text. */
object CompressUtil {
    fun gzip(data: String): String {
        val out = ByteArrayOutputStream()
        // use closes the stream, which writes the gzip trailer; reading out before that close
        // would give incomplete data.
        GZIPOutputStream(out).use { it.write(data.toByteArray()) }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun zip(data: String): String {
        val out = ByteArrayOutputStream()
        DeflaterOutputStream(out).use { it.write(data.toByteArray()) }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
