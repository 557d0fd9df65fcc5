/*
 * Contract for any object that exposes a text description.
 */
package app.labels

interface Describable {
    val description: String
}
