/*
 * Plain data holder for a device's id, name, operating system and its version.
 */
package com.wellelin.common.api.bean

data class DeviceBean(
    val id: String,
    val name: String,
    val os: String,
    val os_version: String,
)
