/*
 * Holds a request to diagnose (URL, optional headers, body and GET or POST type) and flattens it
 * into a Parcel and back. createFromParcel reads fields in the same order that writeToParcel
 * writes them: url, a header flag, then an optional count with key/value pairs, then body and
 * type. The two methods must change together.
 */
package com.wellelin.seakit.bean

import android.os.Parcel
import android.os.Parcelable

data class ApiDiagnoseBean(
    val url: String,
    val headers: MutableMap<String, String>? = null,
    val body: String? = "",
    @Type
    val type: Int = Type.GET
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ApiDiagnoseBean> {
        override fun createFromParcel(parcel: Parcel): ApiDiagnoseBean {

            val url = parcel.readString()!!
            val hasHeaders = parcel.readInt()
            // A zero flag restores null rather than an empty map. A present but empty map is
            // written as flag 1 and size 0, so it comes back as an empty map.
            val header: MutableMap<String, String>? = if (hasHeaders == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map = LinkedHashMap<String, String>(size)
                for (i in 0 until size) {
                    val key = parcel.readString() ?: ""
                    val value = parcel.readString() ?: ""
                    map[key] = value
                }
                map
            }

            val body = parcel.readString()
            val type = parcel.readInt()
            return ApiDiagnoseBean(url, header, body, type)
        }

        override fun newArray(size: Int): Array<ApiDiagnoseBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        if (this.headers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = this.headers.size
            parcel.writeInt(size)
            // Pairs are written in the map's iteration order, and reading into a LinkedHashMap
            // keeps that order.
            this.headers.keys.forEach { k ->
                parcel.writeString(k)
                parcel.writeString(this.headers[k])
            }
        }
        parcel.writeString(body)
        parcel.writeInt(type)
    }
}
