// Stand-in for LitePal (org.litepal.guolindev:core, not served on Maven Central): only the members this app calls.
package org.litepal

import android.content.Context

/** Holds the application context that LitePal would open its databases with. */
object LitePal {
    @JvmStatic var context: Context? = null
        private set

    @JvmStatic fun initialize(context: Context) { this.context = context.applicationContext ?: context }
}
