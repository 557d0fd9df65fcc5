/*
 * Returns true only for devices whose manufacturer is exactly lowercase "samsung" running API
 * level O_MR1.
 */
package com.efs.sdk.memleaksdk.monitor.internal

import android.os.Build

internal class SamsungLeakFilter : (DeviceInfo) -> Boolean {
  override fun invoke(deviceInfo: DeviceInfo): Boolean {
    return deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == Build.VERSION_CODES.O_MR1
  }

  companion object {
    @JvmField
    val instance = SamsungLeakFilter()
  }
}
