/*
 * Passes input-device events to a single replaceable callback as (deviceId, code), with 1 for
 * added, 2 for removed and 3 for changed, and logs each event and each listener change.
 */
package com.wellelin.common.utils

import android.hardware.input.InputManager
import com.wellelin.base.utils.Logger

// 监听输入设备的添加(1)、移除(2)与变更(3)
class InputDeviceWatcher() : InputManager.InputDeviceListener {
    /**
     * Only one listener is held; setting a new one replaces the old, and while it is null, events
     * are only logged.
     */
    private var listener: ((Int, Int) -> Unit)? = null

    fun setListener(listener: ((Int, Int) -> Unit)? = null) {
        Logger.debug("dev===112233", "InputListener setListener：${if (listener == null) "空" else listener.toString()}")
        this.listener = listener
    }

    override fun onInputDeviceAdded(deviceId: Int) {
        Logger.debug("dev===112233", "onInputDeviceAdded：$deviceId")
        listener?.invoke(deviceId, 1)
    }

    override fun onInputDeviceChanged(deviceId: Int) {
        Logger.debug("dev===112233", "onInputDeviceChanged：$deviceId")
        listener?.invoke(deviceId, 3)
    }

    override fun onInputDeviceRemoved(deviceId: Int) {
        Logger.debug("dev===112233", "onInputDeviceRemoved：$deviceId")
        listener?.invoke(deviceId, 2)
    }
}
