/*
 * Generic envelope holding a payload D with Gson-mapped code and message.
 */
package com.wellelin.common.bean

import com.google.gson.annotations.SerializedName

data class BaseResponse<D>(val data: D, @SerializedName("code") val code: Int, @SerializedName("message") val message: String)
