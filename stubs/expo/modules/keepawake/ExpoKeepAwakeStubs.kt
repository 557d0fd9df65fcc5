// Stand-in for expo-keep-awake (npm only, not served on Maven Central): its package hands the tree's manager (ExpoKeepAwakeManager)
// to the core as an internal module, and its module calls that manager.
package expo.modules.keepawake

import android.content.Context
import core.ExpoPackage
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import interfaces.InternalModule
import services.KeepAwakeHandler

class KeepAwakePackage : ExpoPackage {
  override fun createInternalModules(context: Context?): List<InternalModule> = listOf(ExpoKeepAwakeManager())
}

class KeepAwakeModule : Module() {
  private val handler: KeepAwakeHandler
    get() = appContext.legacyModule<KeepAwakeHandler>() ?: throw IllegalStateException("KeepAwakeHandler missing")

  override fun definition() = ModuleDefinition {
    Name("ExpoKeepAwake")

    AsyncFunction("activate") { tag: String -> handler.activate(tag) {}; true }

    AsyncFunction("deactivate") { tag: String -> handler.deactivate(tag) {}; true }

    AsyncFunction("isActivated") { handler.isActive }
  }
}
