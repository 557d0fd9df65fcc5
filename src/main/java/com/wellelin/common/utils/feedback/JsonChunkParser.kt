/*
 * Turns a list into JSON array text delivered in pieces whose in-order concatenation forms one
 * array, and parses a JSON array string back into a typed list one element at a time with a
 * streaming reader. Both directions go through the shared Gson instance in AppConfig.
 */
package com.wellelin.common.utils.feedback

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.wellelin.common.constant.AppConfig
import java.io.StringReader

object JsonChunkParser {

    fun <T> toJsonChunks(list: List<T>, chunkSize: Int = 1000, block: (size: Int, index: Int, json: String) -> Unit) {
        if (list.isEmpty()) {
            block(1, 0, "[]")
            return
        }

        if (list.size <= chunkSize) {
            val json = AppConfig.gson.toJson(list)
            block(1, 0, json)
            return
        }

        // Example: 2500 items with chunkSize 1000 give three calls, each with size 3: index 0 gets
        // "[...", index 1 gets ",..." and index 2 gets ",...]".
        list.chunked(chunkSize).forEachIndexed { index, sublist ->
            val json = AppConfig.gson.toJson(sublist)
            when (index) {
                0 -> {
                    // Keeps the opening bracket but drops the closing one.
                    val jsonWithout = json.substring(0, json.length - 1)
                    block(list.chunked(chunkSize).size, index, jsonWithout)
                }

                list.chunked(chunkSize).lastIndex -> {
                    val jsonWithout = json.substring(1, json.length)
                    block(list.chunked(chunkSize).size, index, ",$jsonWithout")
                }

                else -> {
                    // Middle chunks lose both brackets, and the leading comma joins them.
                    val jsonWithout = json.substring(1, json.length - 1)
                    block(list.chunked(chunkSize).size, index, ",$jsonWithout")
                }
            }
        }
    }


    inline fun <reified T> fromJsonChunked(jsonString: String, bufferSize: Int = 8192): List<T> {
        val result = mutableListOf<T>()
        val list = mutableListOf<T>()

        JsonReader(StringReader(jsonString)).use { reader ->
            reader.beginArray()
            // T is reified, so the token captures the real element type.
            val type = object : TypeToken<T>() {}.type

            while (reader.hasNext()) {
                list.add(AppConfig.gson.fromJson(reader, type))

                // 当缓冲区达到指定大小时，移入结果后清空
                if (list.size >= bufferSize) {
                    result.addAll(list)
                    clearBuffer(list)
                }
            }
            reader.endArray()
        }
        result.addAll(list)
        return result
    }

    fun <T> clearBuffer(buffer: MutableList<T>) {
        buffer.clear()
    }

}
