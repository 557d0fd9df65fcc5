/*
 * Holds one version record as a data class, so instances get value equality and copy(), and every
 * field stays mutable.
 */
package com.wellelin.version.bean

/**
 * Only id, app_system_type, download_url and update_size are non-null, and packageName and
 * openWebViewIfApk have defaults that callers may omit.
 */
data class VersionBean(
    var id: String,
    var app_system_type: String,
    var is_published: String?,
    var update_title: String?,
    var update_content: String?,
    var app_version: String?,
    var api_version: String?,
    var external_version:String?,
    var internal_version:String?,
    var upgrading_strategy: String?,
    var history_version: List<String>?,
    var download_url: String,
    var update_size: String,
    var remark: String?,
    var packageName: String? = null,
    //更新地址后缀是否是.apk ，浏览器方式下载
    var openWebViewIfApk: Boolean = false
)
