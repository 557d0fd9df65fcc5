// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
// The real class wraps a JS typed array through JNI; this one holds its bytes in a little-endian buffer.
package expo.modules.kotlin.jni

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The element type of a JS typed array. */
enum class TypedArrayKind { Int8Array, Int16Array, Int32Array, Uint8Array, Uint8ClampedArray, Uint16Array, Uint32Array, Float32Array, Float64Array, BigInt64Array, BigUint64Array }

class JavaScriptTypedArray(private val buffer: ByteBuffer, val kind: TypedArrayKind, private val elementSize: Int) {
  private val bytes: ByteBuffer = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)

  val byteOffset: Int get() = 0
  val byteLength: Int get() = bytes.capacity()
  fun getLength(): Int = byteLength / elementSize

  fun toDirectBuffer(): ByteBuffer = buffer
  fun read(buffer: ByteArray, position: Int, size: Int) { bytes.duplicate().apply { position(position) }.get(buffer, 0, size) }
  fun readByte(position: Int): Byte = bytes.get(position)
  fun read2Byte(position: Int): Short = bytes.getShort(position)
  fun read4Byte(position: Int): Int = bytes.getInt(position)
  fun read8Byte(position: Int): Long = bytes.getLong(position)
  fun readFloat(position: Int): Float = bytes.getFloat(position)
  fun readDouble(position: Int): Double = bytes.getDouble(position)
  fun write(buffer: ByteArray, position: Int, size: Int) { bytes.duplicate().apply { position(position) }.put(buffer, 0, size) }
  fun writeByte(position: Int, value: Byte) { bytes.put(position, value) }
  fun write2Byte(position: Int, value: Short) { bytes.putShort(position, value) }
  fun write4Byte(position: Int, value: Int) { bytes.putInt(position, value) }
  fun write8Byte(position: Int, value: Long) { bytes.putLong(position, value) }
  fun writeFloat(position: Int, value: Float) { bytes.putFloat(position, value) }
  fun writeDouble(position: Int, value: Double) { bytes.putDouble(position, value) }
}
