/*
 * Helpers for camera frames. One decides whether a bitmap is mostly black from its average colour.
 * The other converts a YUV_420_888 Image to a Bitmap by packing it as NV21, compressing it to JPEG
 * and decoding that JPEG. Both return false or null instead of throwing.
 */
package com.wellelin.seakit.scan.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object ImageColorUtils {
    private fun averageColor(bitmap: Bitmap): Int {
        var rSum = 0L
        var gSum = 0L
        var bSum = 0L
        var pixelCount = 0
        // Every pixel is read with getPixel, and alpha is ignored.
        for (y in 0 until bitmap.height) {
            for (x in 0 until bitmap.width) {
                val pixel = bitmap.getPixel(x, y)
                pixelCount++
                rSum += Color.red(pixel)
                gSum += Color.green(pixel)
                bSum += Color.blue(pixel)
            }
        }
        // For an empty bitmap, pixelCount is 0 and this division throws ArithmeticException, which
        // isMostlyBlack turns into false.
        val r = (rSum / pixelCount).toInt()
        val g = (gSum / pixelCount).toInt()
        val b = (bSum / pixelCount).toInt()
        return Color.rgb(r, g, b)
    }


    fun isMostlyBlack(bitmap: Bitmap): Boolean {
        return try {
            val averageColor = averageColor(bitmap)
            if (averageColor == Color.BLACK) {
                return true
            }
            //得到纯色的百分比
            val pureColorPercent = averageColor.toFloat() / Color.BLACK.toFloat()
            // Both colours are opaque and so negative as Ints. The ratio is 1.0 for black and
            // falls as the packed RGB value grows: grey (128,128,128) gives about 0.50, and 0.8 is
            // reached only up to about 0x333333. Locale.US keeps the decimal dot that toFloat
            // parses.
            val pureColorPercentStr =
                DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(pureColorPercent)
            val val2 = pureColorPercentStr.toFloat().toDouble()
            val2 >= 0.8
        } catch (e: Exception) {
            false
        }
    }

    fun Image.imageToBitmap(): Bitmap? {
        try {
            // Other formats return null.
            if (this.format == ImageFormat.YUV_420_888) {
                val yBuffer: ByteBuffer = this.planes[0].buffer
                val vuBuffer: ByteBuffer = this.planes[2].buffer
                val ySize: Int = yBuffer.remaining()
                val vuSize: Int = vuBuffer.remaining()
                // Y bytes come first and plane 2's bytes follow, so the array can be read as NV21
                // data.
                val nv21 = ByteArray(ySize + vuSize)
                yBuffer.get(nv21, 0, ySize)
                vuBuffer.get(nv21, ySize, vuSize)
                val yuvImage = YuvImage(nv21, ImageFormat.NV21, this.width, this.height, null)
                val out = ByteArrayOutputStream()
                // Re-encoding at JPEG quality 90 lets BitmapFactory decode the frame.
                yuvImage.compressToJpeg(
                    Rect(0, 0, yuvImage.width, yuvImage.height),
                    90,
                    out
                )
                val imageBytes = out.toByteArray()
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }
}
