/*
 * Implements IScanProvider, registered through @ServiceProvider. It first checks that a camera
 * exists, then starts a scan through ScanManager with a fixed Config. The caller's optional
 * callbacks are wrapped in a ScanResultListener that turns null results into defaults.
 */
package com.wellelin.seakit.scan.impl

import android.content.Context
import android.hardware.Camera
import com.wellelin.seakit.interfaces.IScanProvider
import com.wellelin.seakit.scan.config.Config
import com.wellelin.seakit.scan.config.ScanType
import com.wellelin.seakit.scan.utils.GlideImageLoader
import com.wellelin.seakit.scan.utils.ScanManager
import scanner.ScanResultListener
import service.ServiceProvider

/**
 * 二维码扫描实现类
 */
@ServiceProvider(IScanProvider::class)
internal class ScanProviderImpl : IScanProvider {
    /**
     * 是否有摄像头
     */
    private fun hasCamera(): Boolean {
        // The back camera is checked first; the front check runs only when no back camera is
        // found.
        return hasBackCamera() || hasFrontCamera()
    }

    /**
     * 是否有后置摄像头
     */
    private fun hasBackCamera(): Boolean {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
    }

    /**
     * 是否有前置摄像头
     */
    private fun hasFrontCamera(): Boolean {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
    }

    /**
     * 检测是否存在指定朝向的摄像头
     */
    private fun checkCameraFacing(facing: Int): Boolean {
        // Walks each camera index, refilling the one CameraInfo, and stops at the first match;
        // zero cameras gives false.
        val cameraCount = Camera.getNumberOfCameras()
        var info = Camera.CameraInfo()
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, info)
            if (facing == info.facing) {
                return true
            }
        }
        return false
    }

    override fun openScanningActivity(
        context: Context,
        onSuccess: ((String, Int) -> Unit)?,
        onFailure: ((String) -> Unit)?,
        onComplete: ((String, Int) -> Unit)?
    ) {
        // Without any camera only onFailure runs, with "Has not camera.", and no scan starts;
        // onSuccess and onComplete are never called.
        if (!hasCamera()) {
            onFailure?.invoke("Has not camera.")
            return
        }
        // Settings are fixed here: scanType SINGLE, multiEnabled true, onlyFromCamera false, and
        // image engines from GlideImageLoader.
        ScanManager.getInstance().startScan(
            context,
            Config(
                multiEnabled = true,
                scanType = ScanType.SINGLE,
                onlyFromCamera = false,
                mImageEngines = GlideImageLoader.createImageEngines(),
                scanResultListener = object : ScanResultListener {
                    override fun onSuccessListener(value: String?, format: Int?) {
                        // Null inputs become defaults, so (null, null) reaches onSuccess as ("",
                        // 0); a null callback is simply skipped.
                        onSuccess?.invoke(value ?: "", format ?: 0)
                    }

                    override fun onFailureListener(error: String) {
                        onFailure?.invoke(error)
                    }

                    override fun onCompleteListener(value: String?, format: Int?) {
                        onComplete?.invoke(value ?: "", format ?: 0)
                    }
                }
            )
        )
    }
}
