/*
 * Contract for adding headers to an OkHttp request builder, given the original request.
 */
package com.wellelin.common.provider

import okhttp3.Request

interface IHeaderInterface {

    fun applyHeaders(request: Request, builder: Request.Builder): Boolean

}
