// Stand-in for expo-modules-core (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.kotlin.edgeToEdge

import core.ExpoPackage

class EdgeToEdgePackage : ExpoPackage
