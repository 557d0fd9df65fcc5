package spi

import kotlin.reflect.KClass

/**
 * Marks a class that provides the given service; it is listed under META-INF/services for it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Provides(vararg val value: KClass<*>)
