/*
 * Builder that takes a route path and offers chainable with-methods, each returning the same
 * instance. Either navigation call forwards only the path to LegacyRouter.navigate, which logs it,
 * and then returns null.
 */
package app.router

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class RouteBuilder(private val path: String) {

    val self: RouteBuilder
        get() = this

    fun withString(key: String, value: String): RouteBuilder = self

    fun withBoolean(key: String, value: Boolean): RouteBuilder = self

    fun withInt(key: String, value: Int): RouteBuilder = self

    fun withLong(key: String, value: Long): RouteBuilder = self

    fun withSerializable(key: String, value: Serializable?): RouteBuilder = self

    fun withParcelable(key: String, value: Parcelable?): RouteBuilder = self

    fun withFlags(flags: Int): RouteBuilder = self

    fun with(bundle: Bundle?): RouteBuilder = self

    /**
     * The context argument is not used; the result is always null.
     */
    fun navigation(context: Context? = null): Any? = navigate()

    fun navigate(): Any? {
        LegacyRouter.navigate(path)
        return null
    }
}
