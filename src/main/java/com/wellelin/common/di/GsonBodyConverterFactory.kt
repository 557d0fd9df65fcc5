/*
 * Retrofit converter factory that turns request and response bodies to and from declared types
 * through Gson adapters. Each converter gets the shared Gson and the adapter looked up for the
 * declared type.
 */
package com.wellelin.common.di

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonBodyConverterFactory private constructor(private val gson: Gson) :
    Converter.Factory() {
    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<out Annotation?>?,
        methodAnnotations: Array<out Annotation?>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return RequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation?>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return ResponseBodyConverter(gson, adapter)
    }

    companion object {
        @JvmStatic
        fun createDefault(): GsonBodyConverterFactory {
            return create()
        }

        @JvmStatic
        fun create(gson: Gson? = Gson()): GsonBodyConverterFactory {
            // Java callers can pass null explicitly; that is rejected here with a
            // NullPointerException rather than later.
            if (gson == null) throw NullPointerException("gson == null")
            return GsonBodyConverterFactory(gson)
        }
    }
}
