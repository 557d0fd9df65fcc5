/*
 * Pair of flags, ssoLogin and unbind, made Parcelable by Parcelize so ThirdParty can hold it as a
 * field.
 */
package com.wellelin.common.api.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ThirdPartyItem(
    val ssoLogin: Boolean,
    val unbind: Boolean
) : Parcelable
