/*
 * Parcelable record of an enable flag, icon strings, and a horizontal logo's URL and height.
 */
package com.wellelin.common.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Launcher (
    val enable: Boolean,
    val icon: String,
    val icon_url: String,
    val horizontal_logo_url: String,
    val horizontal_logo_height: Int
) : Parcelable
