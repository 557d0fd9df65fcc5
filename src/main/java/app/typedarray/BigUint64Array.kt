/*
 * Wraps a JavaScriptTypedArray as an array of unsigned 64-bit integers. Element access first
 * checks the index against the element count, then turns it into a byte position of index times 8
 * and reads or writes a signed Long whose bits are reinterpreted as ULong. The size properties and
 * every raw byte read and write pass straight through to the wrapped array.
 */
package app.typedarray

import expo.modules.kotlin.jni.JavaScriptTypedArray
import expo.modules.kotlin.jni.TypedArrayKind
import java.nio.ByteBuffer

class BigUint64Array(override val rawArray: JavaScriptTypedArray) : TypedArray, IndexedTypedArray<ULong>, RawByteAccessor {
  override val length: Int
    get() = rawArray.getLength()

  override val byteOffset: Int
    get() = rawArray.byteOffset

  override val type: TypedArrayKind
    get() = rawArray.kind

  override val byteLength: Int
    get() = rawArray.byteLength

  /**
   * toULong keeps the bits, so a stored -1L reads back as 18446744073709551615.
   */
  override fun get(i: Int): ULong {
    return getLongAt(i).toULong()
  }

  /**
   * For example, index 3 reads the 8 bytes from position 24. checkIndex throws
   * IndexOutOfBoundsException for any index outside 0 until length.
   */
  fun getLongAt(index: Int): Long {
    checkIndex(index)
    return read8Byte(index * 8)
  }

  /**
   * Stores the value's bits as a signed Long, so ULong.MAX_VALUE is written as -1L.
   */
  override fun set(index: Int, value: ULong) {
    setLongAt(index, value.toLong())
  }

  fun setLongAt(index: Int, value: Long) {
    checkIndex(index)
    write8Byte(index * 8, value)
  }

  override fun read(buffer: ByteArray, position: Int, size: Int) {
    rawArray.read(buffer, position, size)
  }

  override fun read2Byte(position: Int): Short {
    return rawArray.read2Byte(position)
  }

  override fun read4Byte(position: Int): Int {
    return rawArray.read4Byte(position)
  }

  override fun read8Byte(position: Int): Long {
    return rawArray.read8Byte(position)
  }

  override fun readByte(position: Int): Byte {
    return rawArray.readByte(position)
  }

  override fun readDouble(position: Int): Double {
    return rawArray.readDouble(position)
  }

  override fun readFloat(position: Int): Float {
    return rawArray.readFloat(position)
  }

  override fun toDirectBuffer(): ByteBuffer {
    return rawArray.toDirectBuffer()
  }

  override fun write(buffer: ByteArray, position: Int, size: Int) {
    rawArray.write(buffer, position, size)
  }

  override fun write2Byte(position: Int, value: Short) {
    rawArray.write2Byte(position, value)
  }

  override fun write4Byte(position: Int, value: Int) {
    rawArray.write4Byte(position, value)
  }

  override fun write8Byte(position: Int, value: Long) {
    rawArray.write8Byte(position, value)
  }

  override fun writeByte(position: Int, value: Byte) {
    rawArray.writeByte(position, value)
  }

  override fun writeDouble(position: Int, value: Double) {
    rawArray.writeDouble(position, value)
  }

  override fun writeFloat(position: Int, value: Float) {
    rawArray.writeFloat(position, value)
  }
}
