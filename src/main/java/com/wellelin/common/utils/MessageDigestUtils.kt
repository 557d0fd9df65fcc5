/*
 * Hashes strings with MD5, SHA-1 or SHA-256 and renders the digest as lowercase hex; digest is the
 * SHA-256 variant.
 */
package com.wellelin.common.utils

import java.security.MessageDigest

/**
 * MD5摘要
 */
fun md5Hex(str: String): String {
    val digest = MessageDigest.getInstance("MD5")
    val bytes = digest.digest(str.toByteArray())
    return bytesToHex(bytes)
}

/**
 * SHA-1摘要
 */
fun sha1Hex(str: String): String {
    val digest = MessageDigest.getInstance("SHA-1")
    val bytes = digest.digest(str.toByteArray())
    return bytesToHex(bytes)
}

/**
 * SHA-256摘要
 */
fun sha256Hex(str: String): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = digest.digest(str.toByteArray())
    return bytesToHex(bytes)
}

/**
 * 将字节数组转换为16进制字符串
 */
fun bytesToHex(byteArray: ByteArray): String {
    val sb = StringBuilder()
    for (b in byteArray) {
        // Masking with 0xFF reads the byte as unsigned, so -1 gives "ff" instead of "ffffffff".
        // One-digit values are padded, so 10 becomes "0a".
        val hex = Integer.toHexString(b.toInt() and 0xFF)
        if (hex.length == 1) {
            sb.append("0").append(hex)
        } else {
            sb.append(hex)
        }
    }
    return sb.toString()
}

/**
 * Digest used for device identities (SHA-256, hex)
 */
fun digest(str: String): String = sha256Hex(str)
