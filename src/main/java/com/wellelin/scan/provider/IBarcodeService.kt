package com.wellelin.scan.provider

import android.graphics.Bitmap
import androidx.annotation.ColorInt
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter的条码(二维码)模块接口
 */
interface IBarcodeService: IProvider{
    /**
     * 生成二维码
     *
     * @param content 二维码内容
     * @param size    二维码大小
     * @param block 回调
     */
    fun encodeQRCode(
        content: String,
        size: Int,
        block: (Bitmap) -> Unit
    )

    /**
     * 生成带颜色和Logo的二维码
     *
     * @param content         二维码内容
     * @param size          二维码大小
     * @param foregroundColor 二维码颜色
     * @param backgroundColor 二维码背景色
     * @param logo            二维码中间Logo(可空)
     * @param block 回调
     */
    fun asyncEncodeQRCode(
        content: String,
        size: Int,
        @ColorInt foregroundColor: Int,
        @ColorInt backgroundColor: Int,
        logo: Bitmap? = null,
        block: (Bitmap) -> Unit
    )

    /**
     * 生成带Logo的二维码
     *
     * @param content         二维码内容
     * @param size          二维码大小
     * @param foregroundColor 二维码颜色
     *  @param logo          二维码中间Logo
     */
    fun encodeQRCodeWithLogo(

        content: String,
        size: Int,
        @ColorInt foregroundColor: Int,
        logo: Bitmap,
        block: (Bitmap) -> Unit
    )

    /**
     * 生成带颜色的二维码
     *
     * @param content         二维码内容
     * @param size          二维码大小
     * @param foregroundColor 二维码颜色
     *  @param block 回调
     */
    fun encodeQRCodeWithColor(

        content: String,
        size: Int,
        @ColorInt foregroundColor: Int,
        block: (Bitmap) -> Unit
    )

    /**
     * 生成文字Bitmap
     *
     * @param content  文字内容
     * @param width    文字的宽度
     * @param height   文字的高度
     * @param textSize 文字大小
     * @param block 回调
     */
    fun encodeTextBitmap(

        content: String,
        width: Int,
        height: Int,
        textSize: Int,
        block: (Bitmap) -> Unit
    )
}
