package com.efs.sdk.memleaksdk.monitor.internal

internal class SamsungLeakFilter : (DeviceInfo) -> Boolean {
  override fun invoke(deviceInfo: DeviceInfo): Boolean {
    // Matches only an exact lowercase "samsung" manufacturer on SDK 27.
    return deviceInfo.manufacturer == "samsung" && deviceInfo.sdkInt == 27
  }

  companion object {
    @JvmField
    val instance = SamsungLeakFilter()
  }
}
