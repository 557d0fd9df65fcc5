/*
 * Parcelable holder of four nullable ThirdPartyItem entries; SerializedName makes Gson read the
 * JSON keys feishu and wecom into lark and wework.
 */
package com.wellelin.common.api.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ThirdParty(
    val dingtalk: ThirdPartyItem?,
    @SerializedName("feishu")
    val lark: ThirdPartyItem?,
    val wechat: ThirdPartyItem?,
    @SerializedName("wecom")
    val wework: ThirdPartyItem?
) : Parcelable
