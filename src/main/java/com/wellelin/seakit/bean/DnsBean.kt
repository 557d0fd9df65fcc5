/*
 * Pairs a domain with a dns string as an immutable value.
 */
package com.wellelin.seakit.bean

data class DnsBean(
    val domain: String,
    val dns: String
)
