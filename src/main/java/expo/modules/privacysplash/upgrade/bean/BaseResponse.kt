package expo.modules.privacysplash.upgrade.bean

import com.google.gson.annotations.SerializedName

/**
 * 基础接口返回数据结构
 *
 * 该类用于统一包装后端返回的通用数据结构，包括状态码、消息和具体数据。
 *
 * @param T 响应数据的类型
 * @property code 响应状态码，0、200或1000表示成功
 * @property msg 响应消息，可能为null
 * @property message 响应消息的另一种字段，可能为null
 * @property data 响应的具体数据，类型为T，可能为null
 */
data class BaseResponse<T>(
    /**
     * 响应状态码
     * - 0、200、1000: 表示请求成功
     * - 其他值: 表示请求失败
     */
    @SerializedName("code") val code: Int = 0,

    /**
     * 响应消息
     * 可能为null
     */
    @SerializedName("msg") val msg: String? = null,

    /**
     * 响应消息的另一种字段
     * 可能为null
     */
    @SerializedName("message") val message: String? = null,

    /**
     * 响应的具体数据
     * 类型为泛型T，可能为null
     */
    @SerializedName("data") val data: T? = null
) {
    /**
     * 判断请求是否成功
     *
     * 当code为0、200或1000时表示请求成功，其他值表示失败。
     *
     * @return 如果请求成功返回true，否则返回false
     */
    val isSuccess: Boolean
        get() = code == 0 || code == 200 || code == 1000
}
