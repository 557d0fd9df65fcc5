// Stand-in for FloatingX 2.x (io.github.petterpx:floatingx, not served on Maven Central): only the
// members this app calls. The window is the helper's layout added to the content of each resumed
// activity that is not on the black list, while it is shown.
package com.petterp.floatingx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.petterp.floatingx.assist.helper.AppHelper
import com.petterp.floatingx.listener.control.IFxAppControl
import java.lang.ref.WeakReference

object FloatingX {
    private val controls = HashMap<String, IFxAppControl>()

    @JvmStatic
    fun install(helper: AppHelper): IFxAppControl {
        controls[helper.tag]?.hide()
        return AppControl(helper).also { controls[helper.tag] = it }
    }

    /** Throws when nothing was installed under [tag]. */
    @JvmStatic
    fun control(tag: String): IFxAppControl =
        controls[tag] ?: throw IllegalStateException("No floating window installed as $tag")

    private class AppControl(private val helper: AppHelper) : IFxAppControl,
        Application.ActivityLifecycleCallbacks {
        private var shown = false
        private var activity: WeakReference<Activity>? = null
        private var view: View? = null

        init {
            (helper.context?.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
        }

        override fun isShow() = shown

        override fun show() {
            shown = true
            activity?.get()?.let { attach(it) }
        }

        override fun hide() {
            shown = false
            detach()
        }

        private fun attach(activity: Activity) {
            if (!helper.enableAllInstall || activity.javaClass in helper.blackList || view != null) return
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val v = LayoutInflater.from(activity).inflate(helper.layoutId, content, false)
            val m = helper.margins
            v.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper.gravity.value
            ).apply { setMargins(m[1].toInt(), m[0].toInt(), m[3].toInt(), m[2].toInt()) }
            // The window only reacts to clicks and has no touch handling, so it cannot be dragged
            // in this stub, unlike FloatingX, whose floating window can be dragged by the user.
            v.setOnClickListener { clicked -> helper.clickListener?.invoke(clicked) }
            content.addView(v)
            view = v
        }

        private fun detach() {
            view?.let { (it.parent as? ViewGroup)?.removeView(it) }
            view = null
        }

        override fun onActivityResumed(activity: Activity) {
            this.activity = WeakReference(activity)
            if (shown) attach(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            detach()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
