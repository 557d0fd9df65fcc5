package ulink

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ULinkModule : Module() {
  // Each module class must implement the definition function. The definition consists of components
  // that describes the module's functionality and behavior.
  override fun definition() = ModuleDefinition {
    // Sets the name of the module that JavaScript code will use to refer to the module. Takes a string as an argument.
    // Can be inferred from module's class name, but it's recommended to set it explicitly for clarity.
    // The module will be accessible from `requireNativeModule('ULink')` in JavaScript.
    Name("ULink")
    
    // 区域信息未提供，始终返回null
    Function<Any?>("getULinkRegion") {
      // JavaScript receives null on every call, so callers need a null branch.
      null
    }
    
    // 启动信息未提供，始终返回null
    Function<Any?>("getULinkLaunchInfo") {
      // Also null to JavaScript on every call.
      null
    }
  }
}
