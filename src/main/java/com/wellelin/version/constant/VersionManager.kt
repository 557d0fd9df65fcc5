/*
 * Keeps process-wide upgrade settings and results in one lazily built singleton. Its constructor
 * registers two named base URLs with RetrofitUrlManager, and each upgradeDomain assignment
 * registers a third, so requests tagged with those names can be redirected. The isEnabled flag and
 * the key and token strings are plain mutable state, and three LiveData fields hand version
 * results to observers.
 */
package com.wellelin.version.constant

import androidx.lifecycle.MutableLiveData
import expo.modules.privacysplash.upgrade.bean.FirVersionBean
import com.wellelin.version.bean.PgyerVersion
import com.wellelin.version.bean.VersionBean
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import kotlin.LazyThreadSafetyMode

class VersionManager {

    companion object {
        const val FIR_DOMAIN_NAME = "APP_FIR_DOMAIN_NAME"
        const val PGYER_DOMAIN_NAME = "APP_PGYER_DOMAIN_NAME"
        const val FIR_BASE_URL = "http://api.bq04.com"
        const val PGYER_BASE_URL = "https://www.pgyer.com"

        const val UPGRADE_DOMAIN_NAME = "APP_UPGRADE_DOMAIN_NAME" //正常app升级的url地址
        const val EMPTY = ""
        /**
         * Built under a lock on first read, so this path runs the init block's registrations just
         * once.
         */
        val instance: VersionManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { VersionManager() }
    }

    init {
        RetrofitUrlManager.getInstance().putDomain(FIR_DOMAIN_NAME, FIR_BASE_URL)
        RetrofitUrlManager.getInstance().putDomain(PGYER_DOMAIN_NAME, PGYER_BASE_URL)
    }

    /**
     * 是否查询更新
     */
    var isEnabled = false

    /**
     * app升级的url
     */
    var upgradeDomain: String = EMPTY
        set(value) {
            // The domain is registered before the backing field is set, so the map is updated on
            // every assignment, even when the value repeats.
            RetrofitUrlManager.getInstance().putDomain(
                UPGRADE_DOMAIN_NAME,
                value
            )
            field = value
        }

    var appKey: String = EMPTY

    //蒲公英版本检查
    var pgyerApiKey: String = EMPTY
    var firApiKey: String = EMPTY
    var pgyerToken: String = EMPTY
    var firToken: String = EMPTY

    val updateLiveData = MutableLiveData<VersionBean>()
    val firVersionLiveData = MutableLiveData<FirVersionBean>()
    val pgyerVersionLiveData = MutableLiveData<PgyerVersion>()
}
