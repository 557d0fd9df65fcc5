/*
 * Serializes a request value to JSON for Retrofit. The Gson type adapter writes through a UTF-8
 * writer into an in-memory okio buffer. The buffer's bytes then become a request body tagged as
 * JSON with a UTF-8 charset.
 */
package com.wellelin.common.di

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

internal class RequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {
    companion object {
        private val JSON_MEDIA_TYPE: MediaType
        private val UTF_8: Charset

        init {
            JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            UTF_8 = Charset.forName("UTF-8")
        }
    }

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer's pending characters into the buffer; reading the buffer
        // before this could yield truncated JSON.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(JSON_MEDIA_TYPE)
    }
}
