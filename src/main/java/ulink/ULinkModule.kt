package ulink

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.privacysplash.UpgradeState

class ULinkModule : Module() {
  // Each module class must implement the definition function. The definition consists of components
  // that describes the module's functionality and behavior.
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module. Takes a string as an argument.
    // Can be inferred from module's class name, but it's recommended to set it explicitly for clarity.
    // The module will be accessible from `requireNativeModule('ULink')` in JavaScript.
    Name("ULink")
    
    // 区域信息：启动页缓存的 uLink 区域，没有链接时为 null
    Function<Any?>("getULinkRegion") {
      UpgradeState.linkLaunchInfo?.region
    }
    
    // 启动信息：启动页缓存的 uLink 启动信息，没有链接时为 null
    Function<Any?>("getULinkLaunchInfo") {
      UpgradeState.linkLaunchInfo?.let {
        mapOf(
          "source" to it.source,
          "path" to it.path,
          "uri" to it.uri,
          "params" to it.params,
          "base" to it.base,
          "region" to it.region,
          "handledAt" to it.handledAt
        )
      }
    }
  }
}
