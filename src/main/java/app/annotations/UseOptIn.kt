/*
 * Deprecated annotation that declares opt-in to marker annotations on a class, member, parameter,
 * file or type alias, and is kept in the binary so tooling can read it after compilation.
 */
package app.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

@Deprecated(
  message = "This annotation has been replaced by `@OptIn`",
  replaceWith = ReplaceWith(
    expression = "OptIn", imports = arrayOf("androidx.annotation.OptIn")
  )
)
@Retention(AnnotationRetention.BINARY)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.LOCAL_VARIABLE,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.CONSTRUCTOR,
  AnnotationTarget.FUNCTION,
  AnnotationTarget.PROPERTY_GETTER,
  AnnotationTarget.PROPERTY_SETTER,
  AnnotationTarget.FILE,
  AnnotationTarget.TYPEALIAS
)
/**
 * Because markerClass is an array, one use can opt in to several markers at once.
 */
annotation class UseOptIn(val markerClass: Array<KClass<out Annotation>>)
