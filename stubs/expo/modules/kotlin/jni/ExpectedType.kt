// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.kotlin.jni

/** The native argument types a converter accepts. */
enum class CppType { BOOLEAN, DOUBLE, STRING, ANY }

class ExpectedType(vararg val types: CppType)
