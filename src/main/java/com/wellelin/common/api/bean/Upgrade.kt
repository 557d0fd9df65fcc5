/*
 * Groups a download URL, package name and type with the openWebViewIfApk and upgrade flags.
 */
package com.wellelin.common.api.bean

data class Upgrade(
    val download_url: String,
    val openWebViewIfApk: Boolean,
    val packageName: String,
    val type: String,
    val upgrade: Boolean
)
