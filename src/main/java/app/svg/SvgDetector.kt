package app.svg

import coil3.decode.DecodeUtils
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8

/** 启发式判断 [source] 是否为 SVG 文档。 */
fun DecodeUtils.isSvgSource(source: BufferedSource): Boolean {
    // 先判断是否以 '<' 开头，再查找 "<svg" 标签。
    // rangeEquals at offset 0 requires the very first byte to be '<', so a leading BOM or
    // whitespace returns false here.
    if (!source.rangeEquals(0, ltBytes)) {
        return false
    }
    // The '<' check above rejects most non-SVG input before this call; a result of -1 counts as no
    // match.
    return source.indexOf(svgTagBytes, 0, 1024) != -1L
}

/**
 * Encoded once when the file loads and reused for every check.
 */
private val svgTagBytes = "<svg".encodeUtf8()
private val ltBytes = "<".encodeUtf8()
