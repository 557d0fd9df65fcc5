// Stand-in for AndroidAutoSize (com.github.JessYanCoding:AndroidAutoSize, not served on Maven Central): only the members this app calls.
package me.jessyan.autosize

import android.app.Activity

/** Leaves the system density in place: adapting and cancelling both keep the device's own density. */
object AutoSize {
    @JvmStatic fun autoConvertDensityOfGlobal(activity: Activity) {}

    @JvmStatic fun cancelAdapt(activity: Activity) {}
}
