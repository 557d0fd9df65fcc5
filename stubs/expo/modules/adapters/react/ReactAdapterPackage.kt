// Stand-in for expo-modules-core (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.adapters.react

import core.ExpoPackage

class ReactAdapterPackage : ExpoPackage
