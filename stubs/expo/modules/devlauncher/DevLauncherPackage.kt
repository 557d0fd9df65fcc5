// Stand-in for expo-dev-launcher (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.devlauncher

import core.ExpoPackage

class DevLauncherPackage : ExpoPackage
