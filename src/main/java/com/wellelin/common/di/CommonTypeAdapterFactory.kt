/*
 * Wraps every Gson type adapter so that a value which fails to deserialize is read as null instead
 * of aborting the whole parse, while writing passes through unchanged. The factory gets the
 * adapter Gson would otherwise use, and the wrapper calls it. If that call throws, the wrapper
 * skips the next JSON value from wherever the reader stands and returns null.
 */
package com.wellelin.common.di

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class CommonTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory and returns the next matching adapter, so the
        // wrapper never wraps itself.
        val delegateAdapter = gson.getDelegateAdapter(this, type)

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                delegateAdapter.write(out, value)
            }

            override fun read(jsonReader: JsonReader): T? {
                try {
                    return delegateAdapter.read(jsonReader)
                } catch (throwable: Throwable) {
                    // Catches any Throwable, errors included, so the field or element ends up
                    // null. skipValue then consumes one value, if the reader has one left at this
                    // level, so parsing can go on.
                    skipValue(jsonReader)
                    return null
                }
            }

            // Recursive: arrays and objects are consumed up to their closing token, and a NAME is
            // read together with its value. Numbers are taken with nextString, which accepts them
            // without parsing. When hasNext is false, nothing is consumed.
            private fun skipValue(jsonReader: JsonReader) {
                if (jsonReader.hasNext()) {
                    val token = jsonReader.peek()
                    if (token == JsonToken.STRING) {
                        jsonReader.nextString()
                    } else if (token == JsonToken.BEGIN_ARRAY) {
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) skipValue(jsonReader)
                        jsonReader.endArray()
                    } else if (token == JsonToken.BEGIN_OBJECT) {
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) skipValue(jsonReader)
                        jsonReader.endObject()
                    } else if (token == JsonToken.END_ARRAY) {
                        jsonReader.endArray()
                    } else if (token == JsonToken.END_OBJECT) {
                        jsonReader.endObject()
                    } else if (token == JsonToken.NUMBER) {
                        jsonReader.nextString()
                    } else if (token == JsonToken.BOOLEAN) {
                        jsonReader.nextBoolean()
                    } else if (token == JsonToken.NAME) {
                        jsonReader.nextName()
                        skipValue(jsonReader)
                    } else if (token == JsonToken.NULL) {
                        jsonReader.nextNull()
                    }
                }
            }
        }
    }
}
