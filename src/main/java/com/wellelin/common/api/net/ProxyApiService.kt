/*
 * Retrofit service with one suspend call that POSTs an application id map to the proxy-config
 * endpoint, returning a nullable BaseResponse of ProxyConfigBean.
 */
package com.wellelin.common.api.net

import com.wellelin.common.bean.BaseResponse
import com.wellelin.common.bean.ProxyConfigBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ProxyApiService {
    @Headers("Domain-Name: keewood", "No-Proxy: true")
    @POST("/app-apis/v2/config/get_proxy")
    suspend fun getProxy(@Body params: Map<String, Any> = mapOf("applicationId" to "YOUR_APPLICATION_ID")): BaseResponse<ProxyConfigBean>?
}
