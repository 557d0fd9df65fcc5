package com.wellelin.seakit.scan.utils

import android.content.Context
import android.content.Intent
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.wellelin.seakit.scan.activity.ScanningActivity
import com.wellelin.seakit.scan.config.Config
import com.wellelin.seakit.scan.config.ScanConfig
import com.wellelin.seakit.scan.config.ScanType

/** Keeps the current scan's config and opens the scanning screen. */
class ScanManager private constructor() {
    private var scanConfig = ScanConfig()

    fun startScan(context: Context, config: Config) {
        scanConfig = ScanConfig(config)
        context.startActivity(
            Intent(context, ScanningActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun getScanConfig(): ScanConfig = scanConfig

    /** SINGLE reads QR codes only; MULTI reads every supported format. */
    fun getScanner(scanType: Int): BarcodeScanner {
        val options = if (scanType == ScanType.SINGLE) {
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        } else {
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
        }
        return BarcodeScanning.getClient(options)
    }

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
