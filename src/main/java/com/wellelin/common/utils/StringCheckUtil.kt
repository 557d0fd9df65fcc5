/*
 * Extension properties that test nullable strings and chars for Chinese ideographs in the range
 * U+4E00 to U+9FA5 and for ASCII letters and digits. A null receiver always yields false. A small
 * object exposes two of the checks as ordinary functions.
 */
package com.wellelin.common.utils

import java.util.regex.Pattern

//验证是否包含汉字
val String?.containsChinese:Boolean get() {
    // Any single character in the range is enough; an empty string gives false.
    return this?.toCharArray()?.any { it.isChineseChar } ?: false
}
//验证是否包含字母
val String?.containsLetters:Boolean get() {
   // DOTALL lets ".*" cross line breaks, so a letter on any line of a multi-line string matches.
   return this?.let { Pattern.compile(".*[a-zA-Z]+.*", Pattern.DOTALL).matcher(it).matches() } ?: false
}
//　验证是否为汉字
val Char.isChineseChar: Boolean get() {
    // A new Pattern is compiled on every call; isChineseCodePoint tests the same range by direct
    // comparison.
    return Pattern.compile("[\u4E00-\u9FA5]").matcher(this.toString()).matches()
}
//验证字符是否在汉字编码范围内
val Char.isChineseCodePoint: Boolean get() { return this in '\u4E00'..'\u9FA5' }
//验证是否全是汉字
val String?.isAllChinese: Boolean get() { return this?.toCharArray()?.all { it.isChineseChar } ?: false }
//验证是否全是字母
val String?.isAllLetters: Boolean get() { return this?.let { Pattern.compile("[a-zA-Z]+").matcher(it).matches() } == true }
//验证是数字字母组合
val String?.isAlphanumeric: Boolean get() { return this?.let { Pattern.compile("[a-zA-Z\\d]+").matcher(it).matches() } == true }

/** The checks above, called as plain functions. */
object StringCheckUtil {
    /**
     * The "+" in the pattern needs at least one character, so "" gives false.
     */
    fun isAlphanumeric(text: String?): Boolean = text.isAlphanumeric
    /**
     * For "" this returns true, because all() over an empty char array is vacuously true, unlike
     * the regex-based checks.
     */
    fun isAllChinese(text: String?): Boolean = text.isAllChinese
}
