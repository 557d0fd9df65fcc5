/*
 * Hybrid object base that builds a View; lifecycle hooks do nothing unless overridden.
 */
package app.hybrid

import android.view.View
import com.margelo.nitro.core.HybridObject

abstract class HybridView : HybridObject() {
  abstract fun createView(): View
  open fun onStart() {}
  open fun onStop() {}
  open fun onDestroy() {}
}
