/*
 * Decodes a JSON response body in two passes. The whole text is first parsed as BaseResponse to
 * check its code, and only on success is the same text parsed again with the target type adapter.
 * The body is always closed, even when parsing throws.
 */
package com.wellelin.common.di

import com.google.common.base.Charsets
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.wellelin.common.bean.BaseResponse
import com.wellelin.common.helper.ResponseCodeEnum
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

internal class ResponseBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
       try {
           val string = value.string()
           val response = gson.fromJson(string, BaseResponse::class.java)
           // Any code other than SUCCESS (1000) returns the BaseResponse itself in place of T,
           // without running the adapter.
           if (response.code != ResponseCodeEnum.SUCCESS.code) {
               return response as T
           }

           val mediaType = value.contentType()
           val charset = mediaType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
           val stream = ByteArrayInputStream(string.toByteArray(charset))
           val reader = InputStreamReader(stream, charset)
           val jsonReader = gson.newJsonReader(reader)
           return adapter.read(jsonReader)
       } finally {
           value.close()
       }
    }
}
