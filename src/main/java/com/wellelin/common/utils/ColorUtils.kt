/*
 * Converts CSS-style rgb(), rgba() and argb() strings and hex codes into #RRGGBB or #AARRGGBB
 * strings, with alpha in the top byte as Android expects. normalizeColor picks a converter by
 * prefix or by length, and the converters parse the comma list and pack the channels into an Int
 * with bit shifts. A wrong part count yields an empty string, but a non-numeric part throws
 * NumberFormatException from toInt.
 */
package com.wellelin.common.utils

// 色彩转换工具类（处理argb/rgba）
object ColorUtils {
    // argb(255,100,50,25) → #FF643219（ARGB格式，Android原生支持）
    fun argbToHex(argb: String): String {
        val content = argb.trim().removePrefix("argb(").removeSuffix(")")
        if (!content.contains(",")) return ""
        val rgb = content.split(",").map { it.trim().toInt() }
        if (rgb.size != 4) return ""
        // An alpha of 128 or more makes the Int negative, but %08X still prints its 32 bits, so an
        // alpha of 255 gives the leading FF.
        val argbInt = (rgb[0] shl 24) or (rgb[1] shl 16) or (rgb[2] shl 8) or rgb[3]
        return String.format("#%08X", argbInt)
    }

    /**
     * 通用颜色标准化（自动识别rgb/rgba/argb字符串及Hex）
     * @param isRgba : true=按rgba格式解析hex，false=按argb格式解析hex（默认rgba）
     */
    fun normalizeColor(color: String, isRgba: Boolean = true): String {
        // 处理rgb/rgba/argb格式字符串（如rgba(255,100,50,128)）
        if (color.contains("rgb")) {
            return when {
                color.startsWith("rgba") -> rgbaToHex(color) // rgba字符串→8位ARGB Hex
                color.startsWith("argb") -> argbToHex(color) // argb字符串→8位ARGB Hex
                else -> rgbToHex(color) // rgb字符串→6位RGB Hex
            }
        }

        // 处理Hex格式
        var hex = if (color.trim().startsWith("#")) color else "#$color"
        // Lengths include the '#': 7 is #RRGGBB and 9 is eight digits. For example, with isRgba
        // set, #FF643280 becomes #80FF6432, while an 8-character value such as #FF64328 returns
        // empty.
        return when {
            // 过长，或按rgba解析时长度为8：无效
            hex.length > 9 || (isRgba && hex.length == 8) -> ""
            // rgba 8位Hex（#RRGGBBAA）：转Android原生支持的ARGB
            isRgba && hex.length == 9 -> rgbaHexToArgb(hex)
            // 其他情况直接返回
            else -> hex
        }
    }

    // 将rgb(r,g,b)转换为6位RGB Hex（#RRGGBB）
    fun rgbToHex(rgb: String): String {
        val content = rgb.trim().removePrefix("rgb(").removeSuffix(")")
        if (!content.contains(",")) return ""
        val rgbValues = content.split(",").map { it.trim().toInt() }
        if (rgbValues.size != 3) return ""
        return String.format("#%02X%02X%02X",
            rgbValues[0], rgbValues[1], rgbValues[2])
    }

    // 将RGBA 8位Hex（#RRGGBBAA）转换为Android原生ARGB（#AARRGGBB）
    fun rgbaHexToArgb(rgbaHex: String): String {
        val hex = rgbaHex.trim().removePrefix("#")
        // Input that is not eight digits after the '#' comes back unchanged rather than empty.
        if (hex.length != 8) return rgbaHex // 非标准格式直接返回

        // 提取RRGGBBAA并转换
        val r = hex.substring(0, 2).toInt(16)
        val g = hex.substring(2, 4).toInt(16)
        val b = hex.substring(4, 6).toInt(16)
        val a = hex.substring(6, 8).toInt(16)

        // 生成原生ARGB格式（AARRGGBB）
        val argbInt = (a shl 24) or (r shl 16) or (g shl 8) or b
        return String.format("#%08X", argbInt)
    }

    // 将rgba(r,g,b,a)转换为8位ARGB Hex（#AARRGGBB）
    fun rgbaToHex(rgba: String): String {
        val content = rgba.trim().removePrefix("rgba(").removeSuffix(")")
        if (!content.contains(",")) return ""
        val rgbaValues = content.split(",").map { it.trim().toInt() }
        if (rgbaValues.size != 4) return ""
        // Alpha, the fourth value, moves to the top byte: rgba(255,100,50,128) gives #80FF6432.
        val rgbaInt = (rgbaValues[0] shl 16) or (rgbaValues[3] shl 24) or
                (rgbaValues[1] shl 8) or rgbaValues[2]
        return String.format("#%08X", rgbaInt)
    }
}
