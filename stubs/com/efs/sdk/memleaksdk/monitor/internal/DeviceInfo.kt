// Stand-in for the EFS memleak SDK (vendor APM SDK, not served on Maven Central): only the members this app calls.
package com.efs.sdk.memleaksdk.monitor.internal

/** The device facts a leak filter looks at. */
internal class DeviceInfo(val manufacturer: String, val sdkInt: Int)
