/*
 * Name paired with a describable source; toString adds the source's description in parentheses
 * only when it is non-empty.
 */
package app.labels

abstract class DescribedName(
  private val name: String,
  open val source: Describable
) {
  open val description: String get() = source.description

  override fun toString(): String {
    val description = this.description
    if (description.isNotEmpty()) {
      return "$name ($description)"
    }
    return "$name"
  }
}
