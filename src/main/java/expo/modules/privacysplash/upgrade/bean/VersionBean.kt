/*
 * Holds one app-version record that Gson fills from JSON, with each property bound to the key
 * named in its SerializedName annotation. When a key is missing, the default stays in place: empty
 * strings for id and app_system_type, false for openWebViewIfApk, and null for the rest.
 */
package expo.modules.privacysplash.upgrade.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Data-class
 * equality compares all fields, including the contents of the history_version list.
 */
data class VersionBean(
    // 唯一id
    @SerializedName("id") var id: String="",
    // 系统类型
    @SerializedName("app_system_type") var app_system_type: String="",
    // 是否发布
    @SerializedName("is_published") var is_published: String? = null,
    // 更新内容标题
    @SerializedName("update_title") var update_title: String? = null,
    // 更新内容
    @SerializedName("update_content") var update_content: String? = null,
    // 版本号
    @SerializedName("app_version") var app_version: String? = null,
    // 对应接口版本
    @SerializedName("api_version") var api_version: String? = null,
    // 外部版本
    @SerializedName("external_version") var external_version: String? = null,
    // 内部版本
    @SerializedName("internal_version") var internal_version: String? = null,
    // 升级策略
    @SerializedName("upgrading_strategy") var upgrading_strategy: String? = null,
    // 历史版本
    @SerializedName("history_version") var history_version: MutableList<String>? = null,
    // 下载地址
    @SerializedName("download_url") var download_url: String? = null,
    // 更新大小
    @SerializedName("update_size") var update_size: String? = null,
    // 备注
    @SerializedName("remark") var remark: String? = null,

    @SerializedName("packageName") var packageName: String? = null,

    // 下载地址为apk时是否直接跳webView
    // true: 使用webView跳转 false:走原来流程
    @SerializedName("openWebViewIfApk") var openWebViewIfApk: Boolean = false,
)
