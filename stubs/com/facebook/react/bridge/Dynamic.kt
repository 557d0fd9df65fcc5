// Stand-in for React Native (not served on Maven Central): only the members this app calls.
package com.facebook.react.bridge

enum class ReadableType { Null, Boolean, Number, String, Map, Array }

/** A JavaScript value of a type known only at run time. */
interface Dynamic {
  val type: ReadableType
  val isNull: Boolean
  fun asString(): String?
}
