// Stand-in for expo-keep-awake's manager interface (npm only, not served on Maven Central): only the members this
// app calls.
package services

interface KeepAwakeHandler {
  fun activate(tag: String, done: Runnable)

  fun deactivate(tag: String, done: Runnable)

  val isActive: Boolean
}
