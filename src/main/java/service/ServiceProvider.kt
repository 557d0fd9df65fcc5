package service

import kotlin.reflect.KClass

/**
 * Marks an implementation of a service interface. ServiceLoader finds it through the matching
 * entry in META-INF/services/<interface name> (src/main/resources), which names the class.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ServiceProvider(vararg val value: KClass<*>)
