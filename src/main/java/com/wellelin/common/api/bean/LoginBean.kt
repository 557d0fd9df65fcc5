/*
 * Parcelable record holding an access token, a UserBean and two boolean flags.
 */
package com.wellelin.common.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoginBean(
    val access_token: String,
    val bind_phone: Boolean,
    val user_info: UserBean,
    val is_perfect_password: Boolean,
) : Parcelable
