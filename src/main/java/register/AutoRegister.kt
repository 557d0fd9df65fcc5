package register

import kotlin.reflect.KClass

/**
 * Marks a class that registers itself for the given interface; it is listed under META-INF/services for it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AutoRegister(vararg val value: KClass<*>)
