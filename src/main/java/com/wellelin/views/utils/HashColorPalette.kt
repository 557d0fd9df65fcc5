/*
 * Derives five related colors from a string: a table-driven CRC of its characters picks a base
 * RGB, which is then stepped by fixed per-channel offsets.
 */
package com.wellelin.views.utils

import android.graphics.Color

// Lookup table for the reflected CRC-32 polynomial
private val CRC_TABLE: IntArray = IntArray(256).also { table ->
    for (n in 0 until 256) {
        var c = n
        for (k in 0 until 8) {
            val bit = c and 1
            c = c ushr 1
            if (bit != 0) {
                c = (c.toLong() xor 0xEDB88320L).toInt()
            }
        }
        table[n] = c
    }
}

private fun computeCrc(input: String): Int {
    var crc = 0
    for (i in input.indices) {
        // Only the low 8 bits of each char reach the table index.
        crc = CRC_TABLE[(crc xor input[i].code) and 0xff] xor (crc ushr 8)
    }
    return crc
}

fun paletteFor(text: String): List<Int> {
    val crc = computeCrc(text)
    val baseR = (crc ushr 16) and 0xff
    val baseG = (crc ushr 8) and 0xff
    val baseB = crc and 0xff
    val colors = mutableListOf<Int>()
    // Per-channel offsets span r -50..-10, g -10..+30 and b -20..+20, clamped to 0..255; a base of
    // 100 in each channel gives rgb(50, 90, 80) at i=0.
    for (i in 0..4) {
        val r = (baseR + (i - 5) * 10).coerceIn(0, 255)
        val g = (baseG + (i - 1) * 10).coerceIn(0, 255)
        val b = (baseB + (i - 2) * 10).coerceIn(0, 255)
        colors.add(Color.rgb(r, g, b))
    }
    return colors
}
