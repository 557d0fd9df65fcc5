/*
 * Reports whether multiple accounts are enabled by asking the IMultipleAccountsInterface service
 * from ServiceLoaderUtil, and answers false when no service is returned.
 */
package app.common.proxy

import com.wellelin.base.utils.ServiceLoaderUtil
import com.wellelin.common.provider.IMultipleAccountsInterface

internal class MultipleAccountsProxy {

    fun isMultipleAccountsEnabled(): Boolean {
        return getAccountsInterface()?.hasMultipleAccounts() ?: false
    }

    private fun getAccountsInterface(): IMultipleAccountsInterface? {
        return ServiceLoaderUtil.getService(
            IMultipleAccountsInterface::class.java, true
        )
    }

}
