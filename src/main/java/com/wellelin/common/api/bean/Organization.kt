/*
 * Holds an organization's code and name and parcels them as two strings, code first. Creator reads
 * them back in the same order, so the two methods must change together.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 机构信息
 */
@Keep
data class Organization(
    /**
     * 机构code
     */
    val code: String,
    /**
     * 机构名字
     */
    val name: String
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(code)
            writeString(name)
        }

    }

    override fun describeContents(): Int {
        return 0
    }


    class Creator : Parcelable.Creator<Organization> {
        override fun createFromParcel(parcel: Parcel): Organization {
            // Arguments are evaluated left to right, so the first read fills code and the second
            // fills name. A null in either one throws NullPointerException at !!.
            return Organization(parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Organization?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Organization> = Creator()
    }
}
