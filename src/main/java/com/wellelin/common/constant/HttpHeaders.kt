/*
 * Header-name strings kept as constants. Their casing varies between entries. HTTP treats header
 * names case-insensitively, but any lookup in a case-sensitive map must use these exact spellings.
 */
package com.wellelin.common.constant

object HttpHeaders {
    const val headerAuthorization = "authorization"
    const val headerOrganizationCode = "organization-code"
    const val headerUserAgent = "User-Agent"

    const val headerLanguage = "language"
    const val headerRegion = "region"

    const val headerScript = "script"
    const val headerRequestId = "request-id"

    const val headerDomainName = "Domain-Name"

    const val headerNoProxy = "No-Proxy"
    const val headerProxyAuthorization = "Proxy-Authorization"

    const val headerScreenOrientation = "screenOrientation"

    const val headerCustomToken = "custom_token"
    const val headerCustomOrganization = "custom_organization"
    const val headerCustomUnauthorized = "CustomUNAUTHORIZATION"
}
