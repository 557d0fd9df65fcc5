/*
 * Bounds check shared by typed arrays that throws IndexOutOfBoundsException unless the index lies
 * in 0 until length.
 */
package app.typedarray

internal inline fun TypedArray.checkIndex(index: Int) {
  if (index < 0 || index >= length) {
    throw IndexOutOfBoundsException()
  }
}
