/*
 * Deprecated meta-annotation that marks another annotation class as an opt-in marker, with a
 * severity level that defaults to ERROR and is kept in the compiled binary.
 */
package app.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Deprecated(
  message = "This annotation has been replaced by `@RequiresOptIn`",
  replaceWith = ReplaceWith(
    expression = "RequiresOptIn", imports = arrayOf("androidx.annotation.RequiresOptIn")
  )
)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class OptInRequirement(val level: Level = Level.ERROR) {
  enum class Level {
    WARNING,
    ERROR
  }
}
