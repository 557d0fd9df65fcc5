// Stand-in for FloatingX 2.x (io.github.petterpx:floatingx, not served on Maven Central): only the
// members this app calls.
package com.petterp.floatingx.assist.helper

import android.app.Activity
import android.content.Context
import android.view.View
import com.petterp.floatingx.assist.FxGravity

/** Settings of one app-wide floating window. */
class AppHelper private constructor(builder: Builder) {
    val context: Context? = builder.context
    val layoutId: Int = builder.layoutId
    val gravity: FxGravity = builder.gravity
    val margins: FloatArray = builder.margins
    val enableAllInstall: Boolean = builder.enableAllInstall
    val blackList: Set<Class<*>> = builder.blackList
    val clickListener: ((View) -> Unit)? = builder.clickListener
    val tag: String = builder.tag

    class Builder {
        internal var context: Context? = null
        internal var layoutId = 0
        internal var gravity = FxGravity.RIGHT_OR_BOTTOM
        internal var margins = FloatArray(4)
        internal var enableAllInstall = false
        internal val blackList = HashSet<Class<*>>()
        internal var clickListener: ((View) -> Unit)? = null
        internal var tag = "FX_DEFAULT_TAG"

        fun setContext(context: Context) = apply { this.context = context }
        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setGravity(gravity: FxGravity) = apply { this.gravity = gravity }
        /**
         * These four setters and setEnableLog ignore their argument and return the builder
         * unchanged in this stub, unlike FloatingX, which applies edge snapping, the edge offset,
         * scrolling outside the screen and animation.
         */
        fun setEnableEdgeAdsorption(enable: Boolean) = this
        fun setEdgeOffset(offset: Float) = this
        fun setEnableScrollOutsideScreen(enable: Boolean) = this
        fun setEnableAnimation(enable: Boolean) = this

        /** Distances kept from the screen edges, in px: top, left, bottom, right. */
        fun setBorderMargin(top: Float, left: Float, bottom: Float, right: Float) =
            apply { margins = floatArrayOf(top, left, bottom, right) }

        fun setEnableAllInstall(enable: Boolean) = apply { enableAllInstall = enable }
        fun addInstallBlackClass(vararg classes: Class<out Activity>) = apply { blackList.addAll(classes) }
        fun setOnClickListener(listener: (View) -> Unit) = apply { clickListener = listener }
        fun setEnableLog(enable: Boolean) = this
        fun setTag(tag: String) = apply { this.tag = tag }
        fun build() = AppHelper(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
