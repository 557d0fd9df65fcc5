/*
 * Groups rsa, aes, des and zip settings with a feedback string list.
 */
package com.wellelin.common.bean

data class CryptBean(
    val rsa: CryptItemBean,
    val aes: CryptItemBean,
    val des: CryptItemBean,
    val zip: CryptItemBean,
    val feedback: List<String>
)
