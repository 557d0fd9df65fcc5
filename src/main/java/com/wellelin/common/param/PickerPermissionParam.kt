/*
 * Immutable value holder for an integer icon, a title and a permission description.
 */
package com.wellelin.common.param

data class PickerPermissionParam(
    val icon: Int,
    val title: String,
    val permissionDescription: String,
)
