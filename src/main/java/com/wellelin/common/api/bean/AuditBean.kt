/*
 * Holds a single nullable config string, which is null when no configuration text was supplied.
 */
package com.wellelin.common.api.bean

data class AuditBean(val config: String?)
