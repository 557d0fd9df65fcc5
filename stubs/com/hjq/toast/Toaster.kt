// Stand-in for Toaster (com.github.getActivity:Toaster, not served on Maven Central): only the members this app calls.
package com.hjq.toast

import android.app.Application
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.hjq.toast.style.CustomToastStyle

/** What one toast shows. */
class ToastParams {
    @JvmField var text: CharSequence? = null
    @JvmField var duration: Int = Toast.LENGTH_SHORT
    @JvmField var style: CustomToastStyle? = null
}

/** Shows toasts through the platform Toast, with a custom layout when the params name one. */
object Toaster {
    private var application: Application? = null
    private var gravity: Int? = null

    @JvmStatic fun init(application: Application) { this.application = application }

    @JvmStatic fun setGravity(gravity: Int) { this.gravity = gravity }

    @JvmStatic fun show(params: ToastParams) {
        val app = application ?: return
        val toast = params.style?.let { style ->
            Toast(app).apply {
                view = LayoutInflater.from(app).inflate(style.layoutId, null).also { v ->
                    (v.findViewById<android.view.View>(android.R.id.message) as? TextView)?.text = params.text
                }
                duration = params.duration
            }
        } ?: Toast.makeText(app, params.text, params.duration)
        gravity?.let { toast.setGravity(it, 0, 0) }
        toast.show()
    }
}
