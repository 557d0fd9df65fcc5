/*
 * Holds mail server settings, sender credentials and the To, Cc and Bcc recipient lists, and moves
 * them through a Parcel. The reader takes the four strings and then the three string lists in
 * exactly the order writeToParcel writes them, so both must change together.
 */
package com.wellelin.seakit.bean

import android.os.Parcel
import android.os.Parcelable

data class MailServiceBean(
    var mailServerHost: String,
    var mailServerPort: String,
    var fromAddress: String,
    var password: String,
    var toAddress: ArrayList<String>,
    var ccAddress: ArrayList<String> = ArrayList(),
    var bccAddress: ArrayList<String> = ArrayList()
) :Parcelable{
    companion object CREATOR : Parcelable.Creator<MailServiceBean> {
        override fun createFromParcel(parcel: Parcel): MailServiceBean {
            // Each !! throws if the parcel held null at that spot. writeToParcel writes only
            // non-null fields, so this happens only if the parcel came from elsewhere.
            return MailServiceBean(
                mailServerHost = parcel.readString()!!,
                mailServerPort = parcel.readString()!!,
                fromAddress = parcel.readString()!!,
                password = parcel.readString()!!,
                toAddress = parcel.createStringArrayList()!!,
                ccAddress = parcel.createStringArrayList()!!,
                bccAddress = parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<MailServiceBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mailServerHost)
        parcel.writeString(mailServerPort)
        parcel.writeString(fromAddress)
        parcel.writeString(password)
        // Cc and Bcc default to empty lists, which round-trip as empty lists rather than null.
        parcel.writeStringList(toAddress)
        parcel.writeStringList(ccAddress)
        parcel.writeStringList(bccAddress)
    }


}
