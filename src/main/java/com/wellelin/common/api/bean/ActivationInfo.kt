/*
 * Carries an optional organization and an optional user through an Android Parcel. Each part is
 * written as an int flag, followed by that part's own parcel data when it is present.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable

data class ActivationInfo(
    val organization: Organization?,
    val user: User?
) : Parcelable {
    /**
     * Reads the organization first and the user second, matching the write order. A 0 flag gives
     * null, and any other value reads the part.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Organization.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null part is written as a single 0, so readers must not expect any more data for it.
        if (organization == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            organization.writeToParcel(parcel, flags)
        }
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivationInfo> {
        override fun createFromParcel(parcel: Parcel): ActivationInfo {
            return ActivationInfo(parcel)
        }

        override fun newArray(size: Int): Array<ActivationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
