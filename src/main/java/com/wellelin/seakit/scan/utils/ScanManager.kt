package com.wellelin.seakit.scan.utils

import android.content.Context
import android.content.Intent
import app.mlkit.MlKitInitializer
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat
import com.wellelin.seakit.scan.activity.ScanningActivity
import com.wellelin.seakit.scan.config.Config
import com.wellelin.seakit.scan.config.ScanConfig
import com.wellelin.seakit.scan.config.ScanType

/** Keeps the current scan's config and opens the scanning screen. */
class ScanManager private constructor() {
    private var scanConfig = ScanConfig()

    fun startScan(context: Context, config: Config) {
        scanConfig = ScanConfig(config)
        MlKitInitializer.initialize(context.applicationContext)
        context.startActivity(
            Intent(context, ScanningActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun getScanConfig(): ScanConfig = scanConfig

    /** SINGLE reads QR codes only; MULTI reads every supported format. Decoding is zxing's (pure Java). */
    fun getScanner(scanType: Int): BarcodeScanner = ZxingBarcodeScanner(
        if (scanType == ScanType.SINGLE) listOf(BarcodeFormat.QR_CODE) else ZxingBarcodeScanner.FORMATS.keys
    )

    /** The code with the largest bounding box, or null for an empty list. */
    fun selectBarcode(barcodes: List<Barcode>): Barcode? = barcodes.maxByOrNull { barcode ->
        barcode.boundingBox?.let { it.width() * it.height() } ?: 0
    }

    companion object {
        private val holder by lazy { ScanManager() }

        @JvmStatic
        fun getInstance(): ScanManager = holder
    }
}
