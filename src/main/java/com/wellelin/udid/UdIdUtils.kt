/*
 * Collects device identifiers and bundles them into a UdIdBean. buildUdIdBean gathers four values:
 * a Widevine-based ID, the OAID stored in AppSettings, a MAC-derived UUID, and a digit code built
 * from Build fields. The MAC-derived UUID is included only when useWidevine is true, otherwise
 * that slot is an empty string. The Widevine ID is computed at most once per successful read,
 * under a lock, and kept in cachedId. The MAC path tries a shell read, then the network
 * interfaces, then WifiManager, and stops at the first non-empty result. getSerialNumber stands
 * apart and buildUdIdBean does not call it.
 */
package com.wellelin.udid

import android.Manifest
import android.content.Context
import android.media.MediaDrm
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresPermission
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.Base64Utils
import com.wellelin.udid.bean.UdIdBean
import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 获取设备标识（Widevine ID、OAID、mac、序列号等）
 */
object UdIdUtils {
    /**
     * When true, buildUdIdBean fills the third slot with computeUdId, and when false it fills it
     * with an empty string.
     */
    var useWidevine = false
    private val widevineUuid = UUID(-1301668207276963122L, -6645017420763422227L) //Widevine方案的UUID
    /**
     * lock guards the first computation of cachedId. cachedId stays null until a Widevine read
     * succeeds, so a failed read is tried again on the next call.
     */
    private val lock = Any()
    private var cachedId:String? = null

    //通过shell读取wlan0的mac地址
    private fun readWlanMacFromShell(): String? {
        try {
            val mShell = "cat /sys/class/net/wlan0/address"
            val process = Runtime.getRuntime().exec(mShell)
            try {
                val ir = process.inputStream
                val input = LineNumberReader(InputStreamReader(ir))
                // If the output is empty, readLine returns null and trim throws. The catch below
                // handles that, and the method returns null.
                return input.use { it.readLine().trim() }
            } finally {
                // The child process is ended in finally whether or not reading succeeded.
                process.destroy()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    private fun readWlanMacFromInterfaces(): String? {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                // Only the interface named wlan0 is used, compared ignoring case, and if there is
                // none the method returns null.
                if (networkInterface.name.equals("wlan0", ignoreCase = true)) {
                    // A missing hardware address returns an empty string, which computeUdId treats
                    // as empty, so it moves on to the next source.
                    val macBytes: ByteArray? = networkInterface.hardwareAddress
                        ?: return ""
                    val macText = StringBuilder()
                    for (b in macBytes!!) {
                        // Each byte becomes two uppercase hex digits plus a colon. For example,
                        // bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is removed
                        // next, giving "0A:FF".
                        macText.append(String.format("%02X:", b))
                    }
                    if (macText.isNotEmpty()) {
                        macText.deleteCharAt(macText.length - 1) //删除结尾多出来的冒号
                    }
                    return macText.toString()
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return null
    }

    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    private fun readWifiMacAddress(context: Context): String? {
        try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifi.connectionInfo
            val macAddress = info.macAddress
            // When WifiManager reports exactly this address, the sysfs file is read instead,
            // otherwise the reported value is returned. Any exception leads to null.
            return if (macAddress == "02:00:00:00:00:00") {
                val fileReader = FileReader("/sys/class/net/wlan0/address")
                val br = BufferedReader(fileReader)
                br.use { it.readLine() }
            } else {
                macAddress
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    //依次通过shell、网络接口、WifiManager获取mac，并由mac生成UUID
    fun computeUdId(context: Context): String? {
        var mac = readWlanMacFromShell()
        if (TextUtils.isEmpty(mac)) {
            mac = readWlanMacFromInterfaces()
        }
        if (TextUtils.isEmpty(mac)) {
            mac = readWifiMacAddress(context)
        }
        // nameUUIDFromBytes builds a name-based MD5 UUID, so the same MAC text always gives the
        // same UUID. If every source is empty, the result is null.
        if (!TextUtils.isEmpty(mac)) {
            return UUID.nameUUIDFromBytes(mac?.toByteArray(Charsets.UTF_8)).toString()
        }
        return null
    }

    fun getOaid(): String? {
        // An empty stored value is turned into null.
        return AppSettings.getString("OAID", "").takeUnless { TextUtils.isEmpty(it) }
    }

    @RequiresPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    fun getSerialNumber(): String? {
        var serialNumber: String? = null
        //SystemProperties为隐藏API，通过反射获取
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val get = systemPropertiesClass.getMethod("get", String::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // On R and later the serial comes from the system property named here. A
                // non-String result or a failed call leaves it null.
                val sn: Any? = get.invoke(systemPropertiesClass, "ro.sunmi.serial")
                serialNumber = sn as? String
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On O through Q, Build.getSerial is tried, and any exception falls back to the
                // ANDROID_ID from Settings.Secure.
                serialNumber = Build.getSerial()
            } catch (ignored: java.lang.Exception) {
                val app = BaseApplication.context
                if (app.getSystemService(Context.TELEPHONY_SERVICE) != null) {
                    serialNumber = Settings.Secure.getString(
                        app.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                } else {
                    serialNumber =
                        Settings.Secure.getString(
                            app.contentResolver,
                            Settings.Secure.ANDROID_ID
                        )
                }
            }
        } else {
            try {
                // Below O, the ro.serialno system property is read through the same reflective
                // get.
                val sn: Any? = get.invoke(systemPropertiesClass, "ro.serialno")
                serialNumber = sn as? String
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return serialNumber
    }

    fun buildUdIdBean(context: Context): UdIdBean {
        // Argument order is Widevine ID, OAID, MAC-derived UUID or "", then the Build digit code.
        return UdIdBean(
            getWidevineId(), getOaid()
            , if (useWidevine) computeUdId(context) else "", getBuildInfoCode()
        )
    }

    fun getBuildInfoCode(): String {
        val sb = StringBuilder()
        // Each field adds one digit: its length mod 10, with null or empty counting as 0. For
        // example, a 12-character MODEL adds "2". The final value is Build.TIME % 10, the last
        // digit of the build timestamp.
        sb.append((Build.BOARD?.ifEmpty{null} ?:"").length % 10)
            .append((Build.BRAND?.ifEmpty{null} ?:"").length % 10)
            .append((Build.DEVICE?.ifEmpty{null} ?:"").length % 10)
            .append((Build.USER?.ifEmpty{null} ?:"").length % 10)
            .append((Build.DISPLAY?.ifEmpty{null} ?:"").length % 10)
            .append((Build.HOST?.ifEmpty{null} ?:"").length % 10)
            .append((Build.ID?.ifEmpty{null} ?:"").length % 10)
            .append((Build.MANUFACTURER?.ifEmpty{null} ?:"").length % 10)
            .append((Build.MODEL?.ifEmpty{null} ?: "").length % 10)
            .append((Build.PRODUCT?.ifEmpty{null} ?:"").length % 10)
            .append((Build.HARDWARE?.ifEmpty{null} ?:"").length % 10)
            .append((Build.FINGERPRINT?.ifEmpty{null} ?:"").length % 10)
            .append((Build.VERSION.INCREMENTAL?.ifEmpty{null} ?:"").length % 10)
            .append(((Build.getRadioVersion()?.ifEmpty{null} ?:"").length % 10))
            .append(Build.TIME % 10)
        return sb.toString()
    }


    //读取Widevine的deviceUniqueId，做SHA-256后编码并缓存
    fun getWidevineId(): String? {
        // The cache is checked once without the lock and again inside it, so concurrent first
        // callers compute the ID only once.
        return cachedId ?: run {
            synchronized(lock) {
                cachedId ?: run {
                    // This return exits getWidevineId with null and caches nothing when Widevine
                    // is not supported.
                    if (!MediaDrm.isCryptoSchemeSupported(UdIdUtils.widevineUuid))
                        return null
                    var drm: MediaDrm? = null
                    return try {
                        // runBlocking runs the body on the IO dispatcher but still blocks the
                        // calling thread until it finishes.
                        runBlocking(Dispatchers.IO) {
                            var udid: String? = null
                            try {
                                drm = MediaDrm(UdIdUtils.widevineUuid)
                                val array = drm?.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                                if (array == null)
                                    null
                                else {
                                    // The raw device unique ID is hashed with SHA-256 into 32
                                    // bytes and encoded with Base64Utils.encode. Only this success
                                    // path sets cachedId.
                                    val md = MessageDigest.getInstance("SHA-256")
                                    md.update(array)
                                    udid =
                      Base64Utils.encode(md.digest())
                      cachedId = udid
                                }
                            } catch (es: Exception) {
                                // Any exception while reading or hashing yields null and leaves
                                // cachedId unset.
                                udid = null
                            } finally {
                                // The MediaDrm instance is released in finally whether or not the
                                // read succeeded.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    drm?.release()
                                } else {
                                    drm?.release()
                                }
                            }
                            udid
                        }
                    } catch (unused: java.lang.Exception) {
                        // An exception escaping runBlocking also makes the method return null.
                        null
                    }
                }
            }
        }
    }
}
