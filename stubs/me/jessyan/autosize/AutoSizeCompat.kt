// Stand-in for AndroidAutoSize (com.github.JessYanCoding:AndroidAutoSize, not served on Maven Central): only the members this app calls.
package me.jessyan.autosize

import android.content.res.Resources

/** Leaves the system density in place: screens are laid out at the device's own density. */
object AutoSizeCompat {
    @JvmStatic fun autoConvertDensityOfGlobal(resources: Resources) {}
}
