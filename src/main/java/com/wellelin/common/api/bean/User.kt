/*
 * Parcelable user record of four nullable strings. writeToParcel and createFromParcel must keep
 * the same order (id, name, phone, email), since a parcel carries no field names. A null written
 * by writeString comes back as null.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 用户信息
 */
@Keep
data class User(
    val id: String?,
    val name: String?,
    val phone: String?,
    val email: String?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeString(phone)
            writeString(email)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            // Arguments are evaluated left to right, so each readString matches the write order
            // above.
            override fun createFromParcel(parcel: Parcel) =
                User(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
