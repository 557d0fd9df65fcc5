/*
 * Turns the intent that opens a pushed notification into a click event. The payload comes from the
 * data URI, or else from the "JMessageExtra" extra, and goes to JPushUtils.onNotificationClicked;
 * JSON payloads are also reported as opened. It all runs once from onCreate, and then the activity
 * finishes.
 */
package expo.modules.jpush.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import org.json.JSONObject
import app.jpush.utils.JPushUtils

/**
 * 处理点击通道消息的 Activity
 */
class PushActivity : Activity() {

    private lateinit var gson: Gson

    /**
     * 处理启动时传递过来的 Intent 的方法
     *
     * 处理流程：
     * 1. 首先尝试从 Intent 的 data 字段获取数据
     * 2. 如果 data 为空，则尝试从 Intent 的 extras 中获取 "JMessageExtra" 字段
     * 3. 判断获取到的数据是否以 "magic://" 或 "magicapp://" 开头
     *    - 如果是，则直接调用 JPushUtils 处理通知点击事件
     *    - 如果不是，则解析 JSON 数据，将 n_extras（为空时使用原始数据）交给 JPushUtils 处理，
     *      并根据消息 ID 和 ROM 类型上报通知打开事件
     * 4. 如果无法获取到任何数据，则直接结束 Activity
     */
    private fun handleLaunchIntent() {
        var uri: Uri? = intent.data
        var jpushData = ""
        if (uri != null) {
            jpushData = uri.toString()
        }
        // The data URI takes precedence; extras are read only when there is no URI or it converts
        // to an empty string.
        if (jpushData.isEmpty() && intent.extras != null) {
            jpushData = intent.extras?.getString("JMessageExtra") ?: ""
        }
        if (jpushData.isEmpty()) {
            finish()
            return
        }

        if (jpushData != null) {
            if (jpushData.startsWith("magic://") || jpushData.startsWith("magicapp://")) {
                JPushUtils.onNotificationClicked(jpushData)
            } else {
                // If the payload is not valid JSON, the JSONObject constructor throws and
                // runCatching discards the exception, so neither the click handler nor the report
                // runs, yet the activity still finishes.
                runCatching {
                    val jsonObject = JSONObject(jpushData)
                    val msgId = jsonObject.optString(KEY_MSG_ID)
                    val romType = jsonObject.optInt(KEY_ROM_TYPE)

                    // 优先使用通知的附加字段，为空时使用原始数据
                    val extras = jsonObject.optString(KEY_N_EXTRAS)
                    JPushUtils.onNotificationClicked(if (extras.isNullOrEmpty()) jpushData else extras)
                    // optInt yields 0 when rom_type is missing and toByte keeps only the low 8
                    // bits, so 300 is reported as 44; a missing msg_id is sent as an empty string.
                    JPushInterface.reportNotificationOpened(this, msgId, romType.toByte())
                }
            }
        }
        finish()
    }

    companion object {
        const val TAG = "JPushActivity"
        const val KEY_MSG_ID = "msg_id"
        const val KEY_ROM_TYPE = "rom_type"
        const val KEY_N_TITLE = "n_title"
        const val KEY_N_CONTENT = "n_content"
        const val KEY_N_EXTRAS = "n_extras"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gson = Gson()
        handleLaunchIntent()
    }
}
