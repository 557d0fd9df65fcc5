/*
 * checkElementIndex accepts 0 up to size - 1, for reading an element. checkPositionIndex also
 * accepts size itself, as an insert or end position.
 */
package app.internal

internal object IndexChecks {
    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
    }

    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}
