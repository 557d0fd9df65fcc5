/*
 * Reports to a callback whether an external hardware keyboard is attached to an activity,
 * re-checking whenever USB attach or detach broadcasts or input-device changes arrive. The
 * lifecycle observer added in the constructor starts the USB receiver and input-device listener on
 * ON_CREATE and tears them down on ON_DESTROY, so nothing happens unless an activity is passed in.
 * Every event goes through refreshKeyboardState. That method debounces, then combines the
 * configuration check with an InputManager scan for external, non-virtual keyboard devices whose
 * names match none of the hint list.
 */
package com.wellelin.common.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.input.InputManager
import android.hardware.usb.UsbManager
import android.os.Build
import android.view.InputDevice
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.wellelin.base.utils.Logger

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 外接键盘管理器
 */
class ExtKeyboardManager(
    activity: ComponentActivity? = null,
    private var keyboardListener: ((ExtKeyboardManager, Boolean) -> Unit)? = null
) : LifecycleEventObserver {

    /**
     * Both are assigned only in startListening, under the same activity-still-present check that
     * stopListening uses before reading them.
     */
    private lateinit var usbReceiver: UsbReceiver
    private lateinit var inputListener: InputDeviceWatcher
    /**
     * Holds the pending debounced detection, replaced on each refresh so only the check for the
     * latest event runs.
     */
    private var detectJob: Job? = null
    /**
     * Weak, so the manager does not keep a destroyed activity alive; once stopListening clears it,
     * later starts and refreshes do nothing.
     */
    private val activityRef: WeakReference<ComponentActivity> = WeakReference(activity)

    init {
        // An observer added after creation still receives ON_CREATE, because the lifecycle replays
        // events up to its current state.
        activity?.lifecycle?.addObserver(this)
    }

    // 外接键盘
    private fun detectKeyboardByInputManager(activity: Activity): Boolean {
        val inputManager = activity.getSystemService(Context.INPUT_SERVICE) as InputManager
        val deviceList = inputManager.inputDeviceIds
        // 遍历所有输入设备
        for (deviceId in deviceList) {
            val inputDevice = inputManager.getInputDevice(deviceId)
            val device = inputDevice
                .takeIf { (it?.isVirtual?.not() == true) && it.toString().contains("Location: external") }
            device?.let { externalDevice ->
                val isKeyboard = inputDevice?.let { isKeyboardDevice(it) }
                val isMouse = inputDevice?.let { isMouseDevice(it) }
                Logger.debug(
                    "hrq===112233",
                    "detectDeviceWithInputManager  isKeyboard $isKeyboard   isMouse $isMouse \n设备信息: $inputDevice"
                )
                // Returns on the first qualifying keyboard; the mouse result is only logged. With
                // no external keyboard, or an empty id list, the loop ends and false is returned.
                if (isKeyboardDevice(externalDevice)) return true
            }
        }
        return false
    }

    // 只列出InputDevice 内部扫描到的设备
    private fun detectInputDevicesWithShell() {
        try {
            // Diagnostic only: each line of the kernel's input device list is logged and nothing
            // is returned, and failures to run or read are printed and swallowed.
            val process = Runtime.getRuntime().exec("cat /proc/bus/input/devices")
            try {
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                var line: String?
                reader.use {
                    while (reader.readLine().also { line = it } != null) {
                        Logger.debug("hrq===112233", "detectInputDeviceWithShell: ${line?.trim { it <= ' ' }}")
                    }
                }
            } finally {
                // Destroys the process even when reading throws.
                process.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 只列出 UsbDevice整个系统上所有的 USB 连接设备
    private fun detectUsbDevices(activity: Activity) {
        // Only logs every USB device the system reports; no result is used.
        val usbManager = activity.getSystemService(Context.USB_SERVICE) as UsbManager
        val deviceList = usbManager.deviceList
        deviceList.forEach {
            Logger.debug("hrq===112233", "detectDeviceWithUsbManager: ${it.key}, ${it.value}")
            val deviceId = it.value.deviceId
        }
    }

    /**
     * 通过资源配置检测外接键盘
     */
    private fun isConfiguredKeyboard(activity: Activity) =
        activity.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS


    /**
     * Case-insensitive substring hints: a device whose name contains any of them is not counted as
     * a keyboard, e.g. a device named "Audio Remote" matches "audio".
     */
    private val keyboardNameHints = listOf(
        "audio", "SM-2D", "NewLand",
        "SuperLead", "Zebra", "Symbol",
        "Honeywell", "tipcode", "Unitech",
        "gongdiao", "shenyism", "DataMax",
        "ChuanWei", "XinWei", "SISS",
        "ZuanMu", "ZONERICH", "AOKIA",
        "JUNRONG", "F.STAR", "GEMET",
        "WEIRONG", "AIBAO", "Zkteco",
        "bolon", "Comet", "elite",
        // app里排除掉的外设名称
        "ram"
    )

    private fun refreshKeyboardState() {
        activityRef.get()?.let { activity ->
            detectJob?.cancel()
            // Cancelling the previous job first means a burst of events yields one check, 250 ms
            // after the last one. The job runs in the activity's lifecycle scope, so it is
            // cancelled when the activity is destroyed.
            detectJob = activity.lifecycleScope.launch {
                delay(250)
                Logger.debug(
                    "hrq===112233",
                    "配置检测是否键盘：${isConfiguredKeyboard(activity)}   InputManager检测是否键盘：${
                        detectKeyboardByInputManager(
                            activity
                        )
                    }"
                )
                // 两种检测都判定为键盘时才视为接入外接键盘
                val isKeyboard = isConfiguredKeyboard(activity) &&
                        detectKeyboardByInputManager(activity)
                // Both checks must agree: a configuration that reports keys while only internal or
                // name-excluded devices exist gives false. After stopListening the listener is
                // null and nothing is delivered.
                keyboardListener?.invoke(this@ExtKeyboardManager, isKeyboard)
            }
        }

    }

    /**
     * 返回true 表示排除
     */
    private fun isExcludedByName(inputDevice: InputDevice): Boolean =
        inputDevice.name.lowercase(Locale.ROOT).let { name ->
            keyboardNameHints.any { keyword ->
                name.contains(keyword.lowercase(Locale.ROOT))
            }
        }

    /**
     * 判断当前 InputDevice 是否是键盘设备
     */
    private fun isKeyboardDevice(inputDevice: InputDevice): Boolean {
        // The masked value must equal SOURCE_KEYBOARD, so every bit of that source has to be
        // present; a name match then overrides it.
        return ((inputDevice.sources and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                && isExcludedByName(inputDevice).not()
                )
    }

    /**
     * 判断是否鼠标设备
     */
    private fun isMouseDevice(inputDevice: InputDevice): Boolean {
        // A device counts as a mouse only with the mouse source and no keyboard or joystick bits,
        // so a device reporting both mouse and keyboard sources is not a mouse.
        return ((inputDevice.sources and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE
                && (inputDevice.sources and (InputDevice.SOURCE_KEYBOARD or InputDevice.SOURCE_JOYSTICK)) == 0)
    }

    private fun startListening() {
        activityRef.get()?.let { activity ->
            usbReceiver = UsbReceiverHelper.buildUsbReceiver(activity).apply {
                // Both watchers ignore the event details and only trigger a debounced refresh.
                setListener { _, _ ->
                    refreshKeyboardState()
                }
            }
            inputListener = InputDeviceWatcher().apply {
                setListener { _, _ ->
                    refreshKeyboardState()
                }
            }
            // A null handler delivers input-device callbacks on the calling thread's looper; the
            // trailing refresh reports the initial state without waiting for an event.
            activity.getSystemService(Context.INPUT_SERVICE)
                .let { it as InputManager }
                .registerInputDeviceListener(inputListener, null)
            // 初始化状态
            refreshKeyboardState()
        }
    }

    /**
     * Order matters: the callback is cleared first so a detection already in flight cannot report,
     * and the reference is cleared last so later refreshes find no activity.
     */
    private fun stopListening() {
        // 解绑
        keyboardListener = null
        activityRef.get()?.let {
            Logger.debug("hrq===112233", "UsbManager onDestroy")
            // Listeners are detached before unregistering so no late callback re-enters
            // refreshKeyboardState.
            usbReceiver.setListener(null)
            UsbReceiverHelper.unregisterUsbReceiver(it, usbReceiver)
            inputListener.setListener(null)
            it.getSystemService(Context.INPUT_SERVICE)
                .let { im -> im as InputManager }
                .unregisterInputDeviceListener(inputListener)
        }
        activityRef.clear()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only create and destroy matter; the watchers keep running through pause and stop.
            Lifecycle.Event.ON_CREATE -> startListening()
            Lifecycle.Event.ON_DESTROY -> stopListening()
            else -> {}
        }
    }


    /**
     * Acts on the given activity's window, not the stored one: true clears FLAG_ALT_FOCUSABLE_IM
     * and false sets it.
     */
    fun setSecureFlag(activity: Activity, enable: Boolean) {
        if (enable) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }

    companion object UsbReceiverHelper {

        // 移除广播接收者
        fun unregisterUsbReceiver(context: Context, receiver: BroadcastReceiver) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // so this must follow buildUsbReceiver.
            context.unregisterReceiver(receiver)
        }

        /**
         * Returns a receiver that is already registered, so each call needs a matching
         * unregisterUsbReceiver.
         */
        private fun buildUsbReceiver(context: Context) = UsbReceiver().also { usbReceiver ->
            registerUsbReceiver(context, usbReceiver)
        }

        private fun registerUsbReceiver(context: Context, usbReceiver: UsbReceiver) {
            IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED) // 设备插入
                addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED) // 设备插入
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED) // 设备拔出
                addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED) // 设备拔出
            }.also {
                // Above TIRAMISU the exported flag is passed explicitly; older versions use the
                // two-argument overload that takes no flag.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(usbReceiver, it, Context.RECEIVER_EXPORTED)
                } else {
                    context.registerReceiver(usbReceiver, it)
                }
            }
        }
    }

}
