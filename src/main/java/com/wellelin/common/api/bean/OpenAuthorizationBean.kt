package com.wellelin.common.api.bean

/**
 * OpenAuthorization的相关信息
 */
data class OpenAuthorizationBean(
        /**
         * 应用授权获取用户信息的地址
         */
        val app_authorization_userinfo_endpoint: String,
        /**
         * 获取授权码地址
         */
        val authorization_endpoint: String,
        /**
         * oidc支持的claims
         */
        val claims_supported: List<String>,
        /**
         * oidc支持的签名算法
         */
        val id_token_signing_alg_values_supported: List<String>,
        /**
         * 发行人
         */
        val issuer: String,
        /**
         * jwks地址
         */
        val jwks_uri: String,
        /**
         * oidc支持的reponse类型
         */
        val response_types_supported: List<String>,
        /**
         * oidc支持的scope
         */
        val scopes_supported: List<String>,
        /**
         * oidc支持的subject类型
         */
        val subject_types_supported: List<String>,
        /**
         * 根据授权码获取accessToken地址
         */
        val token_endpoint: String,
        /**
         * token端点认证方法支持
         */
        val token_endpoint_auth_methods_supported: List<String>,
        /**
         * 根据token手机号获取用户信息
         */
        val userinfo_by_phone_endpoint: String,
        /**
         * 通过自主授权码获取accesstoken
         */
        val open_platform_token_endpoint: String,
        /**
         * 根据accestoken获取用户信息
         */
        val userinfo_endpoint: String
)
