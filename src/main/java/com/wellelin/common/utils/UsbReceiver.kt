/*
 * Turns USB attach and detach broadcasts into calls on one listener, passing the device id and a
 * state code: 2 for attach, 1 for detach. setListener replaces that listener, and the receiver
 * must be registered elsewhere for these actions. Both device and accessory actions are handled,
 * but only the EXTRA_DEVICE extra is read.
 */
package com.wellelin.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.wellelin.base.utils.Logger

//插拔
class UsbReceiver : BroadcastReceiver() {
    /**
     * Receives (deviceId, stateCode); null means events are only logged.
     */
    private var listener: ((Int, Int) -> Unit)? = null
    /**
     * Builds the log text for a device, with placeholder text when the device is null.
     */
    private fun UsbDevice?.toInfo(): String = if (this != null) {
        "UsbDevice[ mName=$deviceName, mDeviceId=$deviceId, mVendorId=$vendorId, mProductId=$productId, mManufacturerName=$manufacturerName, mProductName=$productName, mVersion=$version ]"
    } else {
        "为空"
    }

    fun setListener(listener: ((Int, Int) -> Unit)? = null) {
        Logger.debug("hrq===112233", "InputListener setListener：${listener ?: "空"}")
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (null == intent) return
        Logger.debug("hrq===112233", "action事件：${intent.action}")
        // Accessory broadcasts normally carry no UsbDevice here, so for them this is null and the
        // callback is skipped.
        val device = intent.getParcelableExtra<UsbDevice?>(UsbManager.EXTRA_DEVICE)
        when (intent.action) {
            // Attach reports code 2 to the listener.
            UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_ACCESSORY_ATTACHED -> {
                Logger.debug("hrq===112233", "有设备插入：${device.toInfo()}")
                device?.let {
                    listener?.invoke(it.deviceId, 2)
                }
            }

            // Detach reports code 1; any other action falls through with no callback.
            UsbManager.ACTION_USB_DEVICE_DETACHED, UsbManager.ACTION_USB_ACCESSORY_DETACHED -> {
                Logger.debug("hrq===112233", "有设备拔出：${device.toInfo()}")
                device?.let {
                    listener?.invoke(it.deviceId, 1)
                }
            }
        }
    }
}
