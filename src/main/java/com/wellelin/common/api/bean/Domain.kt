/*
 * Pairs a type with a URL and parcels both as two strings, written and read in the same order.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable

data class Domain(
    val type: String,
    val url: String,
) :Parcelable {
    companion object CREATOR : Parcelable.Creator<Domain> {
        /**
         * Both fields are non-null, so readString()!! throws if either position holds null.
         */
        override fun createFromParcel(parcel: Parcel): Domain {
            return Domain(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Domain?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(url)
    }
}
