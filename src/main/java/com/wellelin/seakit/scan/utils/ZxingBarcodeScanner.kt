/*
 * Answers ML Kit barcode requests on the calling thread with zxing. Every process overload builds
 * an InputImage and funnels into process(InputImage), which runs decode and wraps its list or
 * exception in an already completed Task. decode reduces the frame to an 8-bit luminance array,
 * rewrites it upright by the rotation, lets zxing find the codes allowed by the format hints, and
 * wraps each Result in a ZxingSource so callers read it as an ML Kit Barcode. Nothing is kept
 * between calls.
 */
package com.wellelin.seakit.scan.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.BitmapExtractor
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.nio.ByteBuffer

/**
 * ML Kit's scanner interface served by zxing's pure-Java decoder: the frame is turned upright by its
 * rotation, every code found becomes an ML Kit [Barcode] (format, raw value, box in upright pixels).
 */
internal class ZxingBarcodeScanner(formats: Collection<BarcodeFormat>) : BarcodeScanner {
    /**
     * POSSIBLE_FORMATS restricts zxing to the formats this scanner was built with; TRY_HARDER
     * trades speed for a more thorough search.
     */
    private val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to formats.toList(), DecodeHintType.TRY_HARDER to true)

    /**
     * Errors from decode come back as a failed Task rather than a throw, so Task listeners still
     * get their failure callback.
     */
    override fun process(image: InputImage): Task<List<Barcode>> =
        try { Tasks.forResult(decode(image)) } catch (e: Exception) { Tasks.forException(e) }

    private fun decode(image: InputImage): List<Barcode> {
        val w = image.width
        val h = image.height
        val stride: Int
        val luma: ByteArray
        // A bitmap-backed image is converted pixel by pixel; otherwise the bytes are taken as YUV
        // with the luminance first.
        val bitmap = image.bitmapInternal
        if (bitmap != null) {
            val px = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            // Luminance is approximated as (R + 2G + B) / 4 from the ARGB int, e.g. white
            // 0xFFFFFFFF gives 255 and pure red 0xFFFF0000 gives 63; alpha is ignored.
            luma = ByteArray(w * h) { i -> px[i].let { ((it shr 16 and 0xff) + 2 * (it shr 8 and 0xff) + (it and 0xff)) / 4 }.toByte() }
            stride = w
        } else {
            // YUV frames: the Y plane (first plane, or the first w*h bytes of NV21/YV12) is the luminance.
            val plane = image.planes?.get(0)
            // duplicate and rewind read from position 0 without moving the original buffer's
            // position.
            val buf = (plane?.buffer ?: image.byteBuffer!!).duplicate().apply { rewind() }
            // A row can be longer than the width because of padding; the index math below steps
            // rows by stride, so padding bytes are skipped.
            stride = plane?.rowStride ?: w
            luma = ByteArray(buf.remaining()).also { buf.get(it) }
        }
        val rot = image.rotationDegrees
        // Rotations of 90 and 270 swap width and height, e.g. a 640x480 frame at 90 becomes
        // 480x640.
        val uw = if (rot % 180 == 0) w else h
        val uh = if (rot % 180 == 0) h else w
        val upright = ByteArray(uw * uh) { i ->
            val x = i % uw
            val y = i / uw
            // Each upright pixel (x, y) reads one source pixel: at 90 it is column y of row h-1-x,
            // so with h = 3 the upright top-left (0, 0) comes from row 2, column 0, the source's
            // bottom-left. Any value other than 90, 180 or 270 falls back to a straight copy.
            luma[when (rot) { 90 -> (h - 1 - x) * stride + y; 180 -> (h - 1 - y) * stride + w - 1 - x; 270 -> x * stride + w - 1 - y; else -> y * stride + x }]
        }
        // The upright array is exactly uw by uh with no padding, so the crop is the whole image
        // and no mirroring is applied.
        val source = BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(upright, uw, uh, 0, 0, uw, uh, false)))
        val results = try {
            // The multiple-barcode reader lets one frame return several results, one per code
            // found.
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(source, hints)
        } catch (e: NotFoundException) {
            emptyArray()
        }
        return results.map { Barcode(ZxingSource(it)) }
    }

    /**
     * MlImage input is extracted to a bitmap and sent down the bitmap path with its rotation.
     */
    override fun process(image: MlImage): Task<List<Barcode>> =
        try { process(InputImage.fromBitmap(BitmapExtractor.extract(image), image.rotation)) } catch (e: Exception) { Tasks.forException(e) }
    override fun process(bitmap: Bitmap, rotation: Int) = process(InputImage.fromBitmap(bitmap, rotation))
    override fun process(image: Image, rotation: Int) = process(InputImage.fromMediaImage(image, rotation))
    override fun process(image: Image, rotation: Int, matrix: Matrix) = process(InputImage.fromMediaImage(image, rotation, matrix))
    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotation: Int, format: Int) =
        process(InputImage.fromByteBuffer(buffer, width, height, rotation, format))
    override fun getDetectorType() = Detector.TYPE_BARCODE_SCANNING
    override fun getOptionalFeatures(): Array<Feature> = emptyArray()
    /**
     * Nothing to release: each decode builds its reader and buffers afresh.
     */
    override fun close() = Unit

    /**
     * Adapts one zxing Result to ML Kit's BarcodeSource; only format, raw and display text, raw
     * bytes, corner points and box are filled, and the value is never classified, so the
     * structured getters give null and the type stays unknown.
     */
    private class ZxingSource(private val result: Result) : BarcodeSource {
        /**
         * Result points are in the upright image's pixels; a null array and null points are
         * dropped.
         */
        private val points = result.resultPoints.orEmpty().filterNotNull().map { Point(it.x.toInt(), it.y.toInt()) }
        /**
         * A zxing format that is not in FORMATS reports FORMAT_UNKNOWN.
         */
        override fun getFormat() = FORMATS[result.barcodeFormat] ?: Barcode.FORMAT_UNKNOWN
        override fun getValueType() = Barcode.TYPE_UNKNOWN
        /**
         * The box is the smallest rectangle around the points, e.g. points (10, 40) and (90, 40)
         * give Rect(10, 40, 90, 40), which has zero height; no points give null.
         */
        override fun getBoundingBox() = if (points.isEmpty()) null else
            Rect(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })
        override fun getCornerPoints() = points.toTypedArray()
        override fun getRawValue(): String? = result.text
        override fun getDisplayValue(): String? = result.text
        override fun getRawBytes(): ByteArray? = result.rawBytes
        override fun getCalendarEvent() = null
        override fun getContactInfo() = null
        override fun getDriverLicense() = null
        override fun getEmail() = null
        override fun getGeoPoint() = null
        override fun getPhone() = null
        override fun getSms() = null
        override fun getUrl() = null
        override fun getWifi() = null
    }

    /**
     * FORMATS both maps results to ML Kit format values and, through its keys, gives the format
     * list used when scanning for every supported format.
     */
    companion object {
        /** zxing's formats that ML Kit reads, with ML Kit's format values. */
        val FORMATS = mapOf(
            BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE, BarcodeFormat.AZTEC to Barcode.FORMAT_AZTEC,
            BarcodeFormat.DATA_MATRIX to Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.PDF_417 to Barcode.FORMAT_PDF417,
            BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_39 to Barcode.FORMAT_CODE_39,
            BarcodeFormat.CODE_93 to Barcode.FORMAT_CODE_93, BarcodeFormat.CODABAR to Barcode.FORMAT_CODABAR,
            BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_8 to Barcode.FORMAT_EAN_8,
            BarcodeFormat.ITF to Barcode.FORMAT_ITF, BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
            BarcodeFormat.UPC_E to Barcode.FORMAT_UPC_E,
        )
    }
}
