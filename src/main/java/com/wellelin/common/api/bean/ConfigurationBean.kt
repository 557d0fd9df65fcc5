/*
 * Holds one configuration record and copies it through an Android Parcel by hand. writeToParcel
 * and CREATOR.createFromParcel handle the same fields in the same order. Each nullable list,
 * object or Boolean is preceded by an int flag: 0 for null, 1 for present. Lists also carry their
 * size before their elements. Domain and KeyConfig entries go through their own writers and
 * creators, Launcher and ThirdParty through parcelableCreator, and a nested bean in magic_app
 * through this same class recursively.
 */
package com.wellelin.common.api.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ConfigurationBean(
    val name: String,
    val orgcode: String?,

    val teamshare_login_code: String?,
    /**
     * 内容
     */
    val contents: String,
    /**
     * 域名配置
     */
    val domain: List<Domain>?,
    /**
     * 配置信息
     */
    val keyconfig: List<KeyConfig>?,
    val launcher: Launcher?,
    val third_party: ThirdParty?,
    /**
     * 是否支持帐号登录
     */
    val account_login: Boolean?,
    var code: String,
    /**
     * 是否是公共码
     */
    var isPublic: Boolean = false,
    var magic_app: ConfigurationBean? = null
) :Parcelable {
    /**
     * The reader must take values in exactly the order writeToParcel wrote them, so adding,
     * removing or reordering a field in one method needs the same change in the other, or every
     * later read gets shifted data.
     */
    companion object CREATOR : Parcelable.Creator<ConfigurationBean> {
        override fun createFromParcel(parcel: Parcel): ConfigurationBean {
            // name, contents and code are read with !!, so a null at any of those positions throws
            // NullPointerException instead of building a bean.
            return ConfigurationBean(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<Domain>(size).apply {
                        // Example: a two-entry domain list is stored as 1, 2, then two Domain
                        // records, so the first readInt takes the flag 1 and the second takes the
                        // size 2.
                        repeat(size) {
                            add(
                                Domain.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<KeyConfig>(size).apply {
                        // Uses the same flag-then-size layout as the domain list, and each
                        // KeyConfig consumes eight strings.
                        repeat(size) {
                            add(
                                KeyConfig.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcelableCreator<Launcher>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<ThirdParty>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ConfigurationBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(orgcode)
        parcel.writeString(teamshare_login_code)
        parcel.writeString(contents)
        // Writing a flag before the size lets the reader tell a null list from an empty one: an
        // empty list is written as 1, 0.
        if (domain == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(domain.size)
            domain.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (keyconfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(keyconfig.size)
            keyconfig.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (launcher == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            launcher.writeToParcel(parcel, flags)
        }
        if (third_party == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            third_party.writeToParcel(parcel, flags)
        }
        // When present, the nullable Boolean takes two ints: the flag 1, then 1 for true or 0 for
        // false.
        if (account_login == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (account_login) 1 else 0)
        }
        parcel.writeString(code)
        // isPublic cannot be null, so it is one int with no flag, matching the plain readInt() !=
        // 0 on the reading side.
        parcel.writeInt(if (isPublic) 1 else 0)
        // magic_app is a var, so it cannot be smart-cast, and ?. is used. The nested bean is read
        // back by CREATOR recursively, as deep as the chain of magic_app values goes.
        if (magic_app == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            magic_app?.writeToParcel(parcel,flags)
        }
    }
}
