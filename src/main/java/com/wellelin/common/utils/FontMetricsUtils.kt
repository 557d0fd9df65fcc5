/*
 * Derives a baseline offset for vertically centred text, and a full line height, from font
 * metrics.
 */
package com.wellelin.common.utils

import android.graphics.Paint

/**
 * 将绘制的文本基线垂直居中
 */
fun Paint.FontMetrics.getBaselineCenterOffset(): Float {
    return (descent - ascent) / 2 - descent
}

/**
 * 获取文字高度
 */
fun Paint.FontMetrics.getTextHeight(): Float {
    return bottom - top + leading
}
