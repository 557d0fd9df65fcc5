// Stand-in for expo-dev-menu (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.devmenu

import core.ExpoPackage

class DevMenuPackage : ExpoPackage
