/*
 * Lets each IHeaderInterface service from ServiceLoaderUtil add headers to an OkHttp request
 * builder, and returns true if any service returned true.
 */
package app.common.proxy

import com.wellelin.base.utils.ServiceLoaderUtil
import com.wellelin.common.provider.IHeaderInterface
import okhttp3.Request

class CommonHeaderProxy {

    fun addHeaders(request: Request, builder: Request.Builder): Boolean {
        var result: Boolean? = null
        var ret = false
        // An exception stops the remaining services but keeps the result gathered so far.
        try {
            ServiceLoaderUtil.getServices(
                IHeaderInterface::class.java,
                true
            ).forEach {
                result = it.applyHeaders(request, builder).takeIf { it }
                if (result != null) {
                    ret = true
                }
            }
        } catch (e: Exception) {
        }
        return ret
    }
}
