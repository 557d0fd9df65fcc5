/*
 * Holds a video's name and url as a Parcelable value; the Parcel constructor reads the two strings
 * in the same order that writeToParcel writes them, so the two must stay in step.
 */
package com.wellelin.player.bean

import android.os.Parcel
import android.os.Parcelable

data class SwitchVideoModel(
    val name:String,
    val url:String,
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SwitchVideoModel> {
        override fun createFromParcel(parcel: Parcel): SwitchVideoModel {
            return SwitchVideoModel(parcel)
        }

        override fun newArray(size: Int): Array<SwitchVideoModel?> {
            return arrayOfNulls(size)
        }
    }
}
