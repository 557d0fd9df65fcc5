/*
 * One cipher entry: algorithm, transformation, password and IV parameter strings.
 */
package com.wellelin.common.bean

data class CryptItemBean(
    val algorithm: String,
    val transformation: String,
    val password: String,
    val ivParameter: String
)
