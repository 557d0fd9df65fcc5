/*
 * Marks an int constructor parameter as a request method, GET 0 or POST 1, kept at runtime.
 */
package com.wellelin.seakit.bean

//支持post和get
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Type {
    companion object {
        const val GET = 0
        const val POST = 1
    }

}
