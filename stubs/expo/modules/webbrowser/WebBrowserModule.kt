// Stand-in for expo-web-browser (npm only, not served on Maven Central): a plain module/package so the module list loads.
package expo.modules.webbrowser

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class WebBrowserModule : Module() {
  override fun definition() = ModuleDefinition { Name("ExpoWebBrowser") }
}
