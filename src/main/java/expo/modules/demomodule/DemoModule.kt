/*
 * Declares an Expo module named "DemoModule" that has no functions, properties or events.
 */
package expo.modules.demomodule

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DemoModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("DemoModule")
  }
}
