/*
 * Declares an Expo module named "TextInputComposition" whose definition holds nothing but its
 * name.
 */
package expo.modules.textinputcomposition

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class TextInputCompositionModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("TextInputComposition")
  }
}
