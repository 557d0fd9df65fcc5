/*
 * Declares the Retrofit endpoints used to fetch upgrade information from three sources: a
 * configurable upgrade server, reachable by POST or GET, a form-posted check endpoint and a
 * latest-app lookup. Each request carries a Domain-Name header that tells the three target domains
 * apart. The callers pick the source, and the defaults fill in the keys and tokens.
 */
package com.wellelin.version.net

import com.wellelin.common.bean.BaseResponse
import com.wellelin.version.bean.EmptyRequestBody
import expo.modules.privacysplash.upgrade.bean.FirVersionBean
import com.wellelin.version.bean.PgyerVersion
import com.wellelin.version.constant.VersionManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every default argument reads VersionManager.instance on each call, so values set after
 * startup are used. All calls suspend and may return null.
 */
interface UpgradeApiService {

    /**
     * The two getVersionInfo overloads differ only in the HTTP method. Because the path uses
     * encoded = true, an appKey containing slashes is inserted as is rather than escaped. The POST
     * form sends an EmptyRequestBody by default so that a body is always present.
     */
    @Headers("Domain-Name: APP_UPGRADE_DOMAIN_NAME", "No-Proxy: true")
    @POST("{path}")
    suspend fun <T> getVersionInfo(
        @Path(value = "path", encoded = true) path: String = VersionManager.instance.appKey,
        @QueryMap queryMap: Map<String, Any>? = null,
        @Body params: Any = EmptyRequestBody()    //使用 post 请求
    ): BaseResponse<T>?

    //使用 get
    @Headers("Domain-Name: APP_UPGRADE_DOMAIN_NAME", "No-Proxy: true")
    @GET("{path}")
    suspend fun <T> getVersionInfo(
        @Path(value = "path", encoded = true) path: String = VersionManager.instance.appKey,
        @QueryMap queryMap: Map<String, Any>? = null
    ): BaseResponse<T>?

    @FormUrlEncoded
    @Headers("Domain-Name: APP_PGYER_DOMAIN_NAME")
    @POST("/apiv2/app/check")
    suspend fun getPgyerVersion(
        @Field("_api_key") apiKey: String? = VersionManager.instance.pgyerApiKey,
        @Field("appKey") appKey: String? = VersionManager.instance.pgyerToken
    ): PgyerVersion?


    /**
     * 获取最新版本信息
     *
     * @param id 应用ID
     *
     */
    @Headers(
        "Domain-Name: APP_FIR_DOMAIN_NAME",
    )
    /**
     * The id path segment defaults to firToken and the api_token query parameter defaults to
     * firApiKey.
     */
    @GET("/apps/latest/{id}")
    suspend fun getFirVersion(
        @Path("id") id: String? = VersionManager.instance.firToken,
        @Query("api_token") api_token: String? = VersionManager.instance.firApiKey
    ): FirVersionBean?
}
