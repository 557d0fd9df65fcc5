// Stand-in for expo-splash-screen (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.splashscreen

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SplashScreenModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoSplashScreen") }
}
