package service

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The JSON service registered at "/service/json": turns objects into JSON text and back.
 */
class JsonService {
    private val gson = Gson()

    fun object2Json(instance: Any?): String = gson.toJson(instance)

    fun <T> json2Object(input: String?, clazz: Class<T>): T? = gson.fromJson(input, clazz)

    fun <T> parseObject(input: String?, type: Type): T? = gson.fromJson(input, type)
}
