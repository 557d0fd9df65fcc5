// Stand-in for DeviceCompat (com.hjq.device.compat, not served on Maven Central): only the members this app calls.
package com.hjq.device.compat

import android.content.Context
import android.os.Build

object DeviceMarketName {
    /** The model's market name from the system properties, else [Build.MODEL]. */
    @JvmStatic
    fun getMarketName(context: Context): CharSequence? =
        DeviceOs.systemProperty("ro.product.marketname").ifEmpty { Build.MODEL }
}
