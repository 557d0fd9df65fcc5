package expo.modules.privacysplash.upgrade.bean

import com.google.gson.annotations.SerializedName

/**
 * 应用二进制文件信息数据类
 *
 * 使用Gson的@SerializedName注解确保JSON数据正确映射到对应字段。
 *
 * @property fsize 文件大小，默认值为0
 */
data class Binary(
    /**
     * 文件大小字段
     *
     * 该字段对应JSON响应数据中的"fsize"字段。
     * 未提供时默认为0
     */
    @SerializedName("fsize") val fsize: Int = 0
)
