package com.wellelin.common.utils

import java.util.UUID

object RandomIdGenerator {

    // Base62 character set: 0-9a-z A-Z
    private val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

    /**
     * Encode a Long into a string with a fixed length of 11,
     * one character per 6-bit group starting from the lowest bits.
     */
    private fun encodeBase62(value: Long): String {
        // Eleven 6-bit groups cover 66 bits, enough for all 64 bits of a Long. The output length
        // is always 11.
        val buf = CharArray(11) { '0' }
        var v = value

        for (i in 10 downTo 0) {
            val index = (v and 0x3FL).toInt() % 62 // One 6-bit group, folded into 0..61
            buf[i] = ALPHABET[index]
            // ushr shifts in zeros, so negative inputs finish after eleven steps like positive
            // ones.
            v = v ushr 6
        }
        return String(buf)
    }

    /**
     * Generate a random id from a UUID.
     * Composed of two groups: MSB (11 chars) + LSB (11 chars) = 22 chars total, fixed length.
     */
    fun generateId(): String {
        val uuid = UUID.randomUUID()
        val msb = uuid.mostSignificantBits
        val lsb = uuid.leastSignificantBits
        // Both halves are fixed length, so the id is always 22 characters.
        return encodeBase62(msb) + encodeBase62(lsb)
    }
}
