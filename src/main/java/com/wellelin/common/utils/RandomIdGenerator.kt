package com.wellelin.common.utils

import java.util.UUID

object RandomIdGenerator {

    // Base62 character set: 0-9a-z A-Z
    private val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

    /**
     * Encode a Long into a string with a fixed length of 11,
     * one base-62 digit per character, least significant digit last.
     */
    private fun encodeBase62(value: Long): String {
        // Eleven base-62 digits cover more than 2^64 values, enough for all 64 bits of a Long. The output length
        // is always 11.
        val buf = CharArray(11) { '0' }
        var v = value

        for (i in 10 downTo 0) {
            val index = (v.toULong() % 62u).toInt() // One base-62 digit, 0..61
            buf[i] = ALPHABET[index]
            // Unsigned division treats negative inputs as large positive values, so they finish
            // after eleven steps like positive ones.
            v = (v.toULong() / 62u).toLong()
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
