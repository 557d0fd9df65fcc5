// Stand-in for expo-modules-core (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.core

import core.ExpoPackage

class BasePackage : ExpoPackage
