/*
 * Holds eight string settings for one type entry and parcels them as eight strings in declaration
 * order. ConfigurationBean writes and reads its keyconfig list through these methods.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable

data class KeyConfig(
    val type: String,
    val agentid: String,
    val appid: String,
    val appkey: String,
    val appsecret: String,
    val schema: String,
    val callback: String,
    val qrcode: String,
) :Parcelable {
    companion object CREATOR : Parcelable.Creator<KeyConfig> {
        /**
         * Reads must match the write order exactly, because a wrong field count would misalign
         * every later value in the enclosing parcel. A null entry fails the !! with
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): KeyConfig {
            return KeyConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<KeyConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No presence flags are written, since no field can be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(agentid)
        dest.writeString(appid)
        dest.writeString(appkey)
        dest.writeString(appsecret)
        dest.writeString(schema)
        dest.writeString(callback)
        dest.writeString(qrcode)
    }

}
