package app.typedarray

import expo.modules.kotlin.jni.JavaScriptTypedArray
import expo.modules.kotlin.jni.TypedArrayKind
import java.nio.ByteBuffer

/** A JS typed array seen from Kotlin: its raw array and its size in elements and bytes. */
interface TypedArray {
  val rawArray: JavaScriptTypedArray
  val length: Int
  val byteOffset: Int
  val byteLength: Int
  val type: TypedArrayKind
}

/** Element access by element index. */
interface IndexedTypedArray<T> {
  operator fun get(i: Int): T
  operator fun set(index: Int, value: T)
}

/** Access to the underlying bytes by byte position. */
interface RawByteAccessor {
  fun toDirectBuffer(): ByteBuffer
  fun read(buffer: ByteArray, position: Int, size: Int)
  fun readByte(position: Int): Byte
  fun read2Byte(position: Int): Short
  fun read4Byte(position: Int): Int
  fun read8Byte(position: Int): Long
  fun readFloat(position: Int): Float
  fun readDouble(position: Int): Double
  fun write(buffer: ByteArray, position: Int, size: Int)
  fun writeByte(position: Int, value: Byte)
  fun write2Byte(position: Int, value: Short)
  fun write4Byte(position: Int, value: Int)
  fun write8Byte(position: Int, value: Long)
  fun writeFloat(position: Int, value: Float)
  fun writeDouble(position: Int, value: Double)
}
