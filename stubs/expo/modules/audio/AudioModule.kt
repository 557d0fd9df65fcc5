// Stand-in for expo-audio (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.audio

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AudioModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoAudio") }
}
