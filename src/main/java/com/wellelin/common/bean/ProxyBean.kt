/*
 * Proxy endpoint data: ip, port, scheme and an on flag.
 */
package com.wellelin.common.bean

data class ProxyBean( val ip: String,val on: Boolean,val port: Int,val scheme: String)
