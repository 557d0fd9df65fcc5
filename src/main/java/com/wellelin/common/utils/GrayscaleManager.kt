/*
 * Renders views in grayscale by drawing them through a hardware layer whose paint carries a
 * zero-saturation color filter. One shared instance from getInstance holds the single Paint used
 * for every view and window it is applied to.
 */
package com.wellelin.common.utils

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.view.Window

/**
 * 全局灰度处理
 */
class GrayscaleManager {

    var paint: Paint

    init {
        val colorMatrix = ColorMatrix()
        // A saturation of 0 maps every color to its luminance, so brightness is kept and hue is
        // dropped.
        colorMatrix.setSaturation(0f) // 设置饱和度为0，即完全去色
        paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }

    /**
     * 为特定视图启用灰度
     */
    fun applyToView(view: View?) {
        view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * 为整个Activity启用灰度
     */
    fun applyToWindow(window: Window?) {
        window?.decorView?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    companion object {
        // 单例实例
        private var instance: GrayscaleManager? = null

        /**
         * 获取GrayscaleManager的单例实例
         * @return GrayscaleManager实例
         */
        fun getInstance(): GrayscaleManager {
            if (instance == null) {
                synchronized(GrayscaleManager::class.java) {
                    if (instance == null) {
                        instance = GrayscaleManager()
                    }
                }
            }
            return instance!!
        }
    }
}
