/*
 * Carries a user's profile and organization details as ten non-null strings and lets Android pass
 * them through a Parcel. writeToParcel writes the strings in constructor order. The nested Creator
 * reads them back by position through the static CREATOR field. The write side and the read side
 * must change together whenever a field is added, removed or reordered.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * OpenAuthorization的用户信息
 */
@Keep
data class OpenAuthorizationUserInfoBean(
    /**
     * 用户头像
     */
    val avatar: String,
    /**
     * 用户昵称
     */
    val nickname: String,
    /**
     * openAuthorization信息
     */
    val open_authorization: String,
    /**
     * 机构code
     */
    val organization_code: String,
    /**
     * 机构id
     */
    val organization_id: String,
    /**
     * 机构logo
     */
    val organization_logo: String,
    /**
     * 机构名称
     */
    val organization_name: String,
    /**
     * 用户手机号码
     */
    val phone: String,
    /**
     * 用户真实姓名
     */
    val real_name: String,
    /**
     * 用户id
     */
    val user_id: String
) : Parcelable {

    /**
     * This order is the wire format. createFromParcel reads by position, so swapping two lines
     * here would silently swap, for example, phone and real_name when the object is read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
       with(dest){
           writeString(avatar)
           writeString(nickname)
           writeString(open_authorization)
           writeString(organization_code)
           writeString(organization_id)
           writeString(organization_logo)
           writeString(organization_name)
           writeString(phone)
           writeString(real_name)
           writeString(user_id)
       }
    }

    /**
     * Returning 0 reports that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    class Creator : Parcelable.Creator<OpenAuthorizationUserInfoBean> {
        override fun createFromParcel(parcel: Parcel): OpenAuthorizationUserInfoBean {
            // Arguments are evaluated left to right, so the first readString fills avatar and the
            // last fills user_id. A null string or a short parcel throws NullPointerException at
            // !!.
            return OpenAuthorizationUserInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * The slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<OpenAuthorizationUserInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenAuthorizationUserInfoBean> = Creator()
    }
}
