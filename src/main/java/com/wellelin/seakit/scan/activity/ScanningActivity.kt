/*
 * Runs a back-camera barcode scanner. CameraX sends each preview frame to an analyzer, which
 * checks brightness, runs the scanner picked by the current tab index and, once a barcode is
 * accepted, reports it to the scan config's result listener and finishes. A gallery image goes
 * through the same scanner after the camera is unbound, and restartCamera rebinds the camera when
 * the pick is cancelled or gives nothing. analysisEnabled is shared between the analysis executor
 * and the main thread, while camera, cameraInfo and zoomState are set in bindCamera and read by
 * the gesture and torch handlers. initCameraProvider must run before anything calls get on
 * cameraProviderFuture.
 */
package com.wellelin.seakit.scan.activity

import adapter.ScanTypeAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.viewpager.widget.ViewPager
import callback.GestureCallback
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.common.InputImage
import com.gyf.immersionbar.ImmersionBar
import com.wellelin.seakit.scan.R
import com.wellelin.seakit.scan.config.ScanConfig
import com.wellelin.seakit.scan.utils.FeedbackPlayer
import com.wellelin.seakit.scan.utils.GlideImageEngine
import com.wellelin.seakit.scan.utils.ImageColorUtils
import com.wellelin.seakit.scan.utils.ScanManager
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import scan.ui.binding.ActivityScanningBinding
import com.google.mlkit.vision.barcode.common.Barcode
import app.ui.pager.ScalePageTransformer
import app.ui.dimens.ContextDimens
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ScanningActivity : AppCompatActivity() {

    companion object {
        private const val REQUEST_CODE = 112

        /**
         * Lives in the companion, so every instance shares it. Only callbacks posted with the
         * activity as token, as in handleBarcodeDetected, are dropped by
         * removeCallbacksAndMessages(this).
         */
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())

        fun getHandler(): Handler = MAIN_HANDLER
    }

    /**
     * Assigned in initCameraProvider, which runs at the end of setupViews. restartCamera,
     * stopScanning and the album button call get on it, so each of them needs that to have run
     * first.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * First built in onCreate by setContentView. The lazy block is not synchronized, so the
     * binding is only touched on the main thread or through posted callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityScanningBinding.inflate(layoutInflater) }
    private var camera: CameraControl? = null
    /**
     * Mirrors the last torch state from the torchState observer in bindCamera. enableTorch and
     * checkBrightness compare it with 0 and 1, so it changes only when the camera reports a new
     * state, not when a command is sent.
     */
    private var flashMode: Int = 0
    private var cameraInfo: CameraInfo? = null
    private var zoomState: ZoomState? = null
    /**
     * Index of the selected ViewPager page, passed to ScanManager.getScanner for both camera
     * frames and picked files.
     */
    private var scanType: Int = 0
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Written by the success listener of a scan task and read by that same task's complete
     * listener, to decide whether to stop scanning.
     */
    private var canDeliverResult = false
    /**
     * Both are currentTimeMillis stamps used only by shouldAcceptResult, and 0 means the stamp is
     * unset.
     */
    private var lastDetectTime = 0L
    private var firstDetectTime = 0L
    /**
     * Tab hit-test bounds in pixels, relative to layoutBottom and computed in onCreate.
     */
    private var tabTouchHeight = 0f
    private var tab0StartX = 0f
    private var tab0EndX = 0f
    private var tab1StartX = 0f
    private var tab1EndX = 0f
    private val TAG = "ScanningActivity"
    /**
     * Keeps one core thread. The SynchronousQueue holds no backlog, so a task that finds no idle
     * thread starts a new one, up to 20, and threads above the core count end after 3 idle
     * seconds.
     */
    private val executor = ThreadPoolExecutor(1, 20, 3, TimeUnit.SECONDS, SynchronousQueue())
    private val continuousScan = true
    private val zoomStep = 0.1f

    /**
     * Volatile because the main thread writes it and the analyzer reads it on an executor thread.
     */
    @Volatile private var analysisEnabled = true
    private var scanConfig = ScanConfig()
    /**
     * A single set is reused across restarts, so it is cancelled before it is played again.
     */
    private val scanLineAnimator = AnimatorSet()
    /**
     * -1 means no ACTION_DOWN has been recorded since the last ACTION_UP.
     */
    private var touchDownX = -1f
    private var touchDownY = -1f

    /**
     * Receives gestures from gestureDetectorView and turns them into page changes, zoom and
     * tap-to-focus.
     */
    private val gestureListener = object : GestureCallback {
        override fun onSwipe(moveX: Float, moveY: Float) {
            // A horizontal swipe longer than 50 dp to the right selects page 1, and one to the
            // left selects page 0. A 40 dp swipe changes nothing.
            if (moveX > ContextDimens.dpToPixels(this@ScanningActivity, 50f)) {
                binding.viewPager.currentItem = 1
            } else if (moveX < -ContextDimens.dpToPixels(this@ScanningActivity, 50f)) {
                binding.viewPager.currentItem = 0
            }
        }

        override fun onZoomIn() {
            // Ignored until bindCamera has stored a zoom state.
            val zoomState = zoomState ?: return
            // Steps by zoomStep (0.1) but never past zoomState.maxZoomRatio. For example, zoomRatio 1.95 with
            // maxZoomRatio 2.0 sets 2.0 rather than 2.05.
            if ((zoomState.zoomRatio < zoomState.maxZoomRatio)) {
                val newZoom = zoomState.zoomRatio + zoomStep
                if (newZoom <= zoomState.maxZoomRatio) {
                    camera?.setZoomRatio(newZoom)
                } else {
                    camera?.setZoomRatio(zoomState.maxZoomRatio)
                }
            }
        }

        override fun onZoomOut() {
            val zoomState = zoomState ?: return
            // Mirrors onZoomIn. A zoomRatio of 1.05 with a minZoomRatio of 1.0 would step to 0.95,
            // so it is clamped to 1.0.
            if ((zoomState.zoomRatio > zoomState.minZoomRatio)) {
                val newZoom = zoomState.zoomRatio - zoomStep
                if (newZoom >= zoomState.minZoomRatio) {
                    camera?.setZoomRatio(newZoom)
                } else {
                    camera?.setZoomRatio(zoomState.minZoomRatio)
                }
            }
        }

        override fun onTouchDown(x: Float, y: Float) = Unit

        override fun onDoubleTap(x: Float, y: Float) {
            val zoomState = zoomState ?: return
            // Toggles zoom: any linear zoom above 0 resets to 0, and 0 jumps to 0.5, the midpoint
            // of the camera's zoom range.
            if (zoomState.linearZoom > 0.0f) {
                camera?.setLinearZoom(0f)
            } else {
                camera?.setLinearZoom(0.5f)
            }
        }

        override fun onSingleTap(x: Float, y: Float) {
            focusAt(x, y)
        }
    }

    /**
     * Binds the preview and analysis use cases to this activity's lifecycle, stores the control
     * and info handles, and starts the observers. Runs from the provider listener at startup and
     * from restartCamera after an unbindAll.
     */
    private fun bindCamera(cameraProvider: ProcessCameraProvider) {
        val preview = Preview.Builder().build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)

        // Keeps only the newest frame while the analyzer is busy, so older frames are dropped
        // rather than queued.
        val imageAnalyzer = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // Each path must close imageProxy, because CameraX sends no further frames until it is
        // closed. analyzeFrame closes it itself, and the branches here cover disabled analysis and
        // synchronous exceptions.
        imageAnalyzer.setAnalyzer(executor) { imageProxy ->
            try {
                if (analysisEnabled) {
                    analyzeFrame(imageProxy)
                } else {
                    imageProxy.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                imageProxy.close()
            }
        }

        // Ties camera open and close to the activity lifecycle, so it stops with the activity
        // without explicit calls.
        val lifecycleCamera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalyzer, preview)
        camera = lifecycleCamera.cameraControl
        cameraInfo = lifecycleCamera.cameraInfo
        // Only a snapshot. The zoomState observer below keeps the field current for the gesture
        // handlers.
        zoomState = cameraInfo?.zoomState?.value

        // LiveData observers run on the main thread, so the flash icon is updated directly here.
        cameraInfo?.torchState?.observe(this) { torchState ->
            // 0 means the torch is off
            if (torchState == 0) {
                binding.ivFlash.setImageResource(R.drawable.seakit_scan_ic_off)
            } else {
                binding.ivFlash.setImageResource(R.drawable.seakit_scan_ic_on)
                binding.ivFlash.visibility = View.VISIBLE
            }
            flashMode = torchState
        }

        cameraInfo?.zoomState?.observe(this) { state ->
            zoomState = state
        }
        startScanLineAnimation()
    }

    // Debounces detections so a result is only accepted once it stays stable for 300 ms.
    private fun shouldAcceptResult(barcodeSize: Int): Boolean {
        val now = System.currentTimeMillis()
        val lastTime = lastDetectTime

        // An empty frame with no pending start stamps firstDetectTime. For example, an empty frame
        // at T followed by a one-barcode frame at T+350 passes the 300 ms check below and returns
        // true, and both stamps are reset.
        if (barcodeSize == 0 && firstDetectTime == 0L) {
            firstDetectTime = now
        } else if (barcodeSize == 1 && firstDetectTime > 0) {
            val timeSinceFirst = now - firstDetectTime
            if (timeSinceFirst >= 300) {
                firstDetectTime = 0L
                lastDetectTime = 0L
                return true
            }
        } else if (barcodeSize > 1) {
            firstDetectTime = 0L
            lastDetectTime = 0L
            return true
        }

        // Otherwise a result passes only when at least 300 ms have gone by since the previous
        // call. Frames at T and T+100 give false, because each call moves lastDetectTime forward.
        if (lastTime != 0L && (now - lastTime) >= 300) {
            lastDetectTime = 0L
            return true
        }

        lastDetectTime = now
        return false
    }

    private fun focusAt(x: Float, y: Float) {
        // x and y are in preview-view pixels; the preview view's factory maps them to camera
        // sensor coordinates.
        val point = binding.previewView.meteringPointFactory.createPoint(x, y)
        // Autofocus only. After 3 s the focus point is cancelled and the camera goes back to its
        // own focusing.
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()

        // The outcome of the focus request is not used; the listener does nothing.
        camera?.startFocusAndMetering(action)?.addListener({ }, ContextCompat.getMainExecutor(this))
    }

    // Builds an NV21 buffer from the Y and VU planes and decodes the cropped JPEG.
    private fun cropToBitmap(image: Image, cropRect: Rect): Bitmap {
        val yBuffer = image.planes[0].buffer
        val vBuffer = image.planes[2].buffer

        val ySize = yBuffer.remaining()
        val vuSize = vBuffer.remaining()

        val nv21 = ByteArray(ySize + vuSize)
        yBuffer.get(nv21, 0, ySize)
        vBuffer.get(nv21, ySize, vuSize)

        val yuvImage = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(cropRect, 100, out)
        val imageBytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    private fun enableTorch(enable: Boolean) {
        // Sends a command only when it would change the state. Tapping while flashMode is 1 turns
        // the torch off, and flashMode then follows through the torch observer.
        if (enable && flashMode == 0) {
            camera?.enableTorch(true)
        } else if (!enable && flashMode == 1) {
            camera?.enableTorch(false)
        }
    }

    private fun initScanner() {
        // Runs first in setupViews, so scanConfig is loaded before setScanType and the scan-line
        // animation read it.
        scanConfig = ScanManager.getInstance().getScanConfig()
        screenWidth = ContextDimens.getScreenWidth(this)
        screenHeight = ContextDimens.getScreenHeight(this)
        FeedbackPlayer.getInstance().initialize(applicationContext)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews(viewBinding: ActivityScanningBinding) {
        initScanner()
        binding.gestureDetectorView.setCustomTouchListener(gestureListener)
        // A flashMode of 0 asks for the torch on, and any other value asks for it off.
        binding.ivFlash.setOnClickListener {
            enableTorch(flashMode == 0)
        }

        binding.ivAlbum.visibility =
            if (ScanManager.getInstance().getScanConfig().isOnlySupportCamera()) View.GONE else View.VISIBLE

        binding.ivAlbum.setOnClickListener {
            // Without read permission the tap only asks for storage permission with request code
            // 100 and returns. The gallery opens only on a tap made once permission is held.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 100
                )
                return@setOnClickListener
            }

            // Stops analysis and unbinds the camera first, so no camera frame can report a result
            // while the picker is open.
            analysisEnabled = false
            stopScanLineAnimation()
            cameraProviderFuture.get().unbindAll()
            // 相册选择图片
            PictureSelector.create(this@ScanningActivity)
                .openGallery(SelectMimeType.ofImage())
                .isPreviewImage(true)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(1)
                .setRecyclerAnimationMode(AnimationType.ALPHA_IN_ANIMATION)
                .isDisplayCamera(false)
                .isDirectReturnSingle(true)
                .setSelectorUIStyle(PictureSelectorStyle().apply {
                    windowAnimationStyle = PictureWindowAnimationStyle(0, 0)
                })
                .setImageEngine(GlideImageEngine.instance)
                .forResult(object : OnResultCallbackListener<LocalMedia> {

                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        // 取第 0 项
                        if (result.isNullOrEmpty()) {
                            restartCamera()
                            return
                        }
                        result[0]?.let {
                            // 将 LocalMedia 转换成 URI
                            val imageUri = Uri.fromFile(File(it.realPath))
                            scanPickedFile(imageUri)
                        } ?: restartCamera()
                    }

                    override fun onCancel() {
                        restartCamera()
                    }
                })
        }

        binding.tvFileScaneTip.setOnClickListener {
            // Dismissing the file-scan tip resumes the camera, and restartCamera hides the tip
            // again.
            restartCamera()
        }

        binding.ivClose.setOnClickListener {
            // Goes through onBackPressed, so closing reports the cancel message just like the back
            // key.
            onBackPressed()
        }

        val titles = resources.getStringArray(R.array.seakit_scan_type)
        binding.viewPager.adapter = ScanTypeAdapter(this, titles)
        // Keeps every page alive, so swiping never rebuilds tab views.
        binding.viewPager.offscreenPageLimit = titles.size
        binding.viewPager.setPageTransformer(true, ScalePageTransformer())
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                setScanType(position)
            }
        })
        // setScanType is also called directly, because setting currentItem to the page already
        // shown sends no onPageSelected.
        binding.viewPager.currentItem = scanConfig.getScanTypeValue()
        setScanType(scanConfig.getScanTypeValue())
        // A tap selects a tab only when the up position exactly equals the down position. With the
        // bounds from onCreate, a tap at x=100 dp and y=30 dp lands in tab 0 (37.5–137.5 dp), and
        // one at x=300 dp lands in tab 1 (237.5–337.5 dp).
        binding.layoutBottom.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                val touchUpX = event.x
                val touchUpY = event.y
                if (touchDownX == touchUpX && touchDownY == touchUpY) {
                    if ((touchUpX <= tab0EndX && tab0StartX <= touchUpX) && (0f <= touchUpY && touchUpY <= tabTouchHeight)) {
                        binding.viewPager.currentItem = 0
                    } else if ((touchUpX <= tab1EndX && tab1StartX <= touchUpX) && (0f <= touchUpY && touchUpY <= tabTouchHeight)) {
                        binding.viewPager.currentItem = 1
                    }
                }
                touchDownX = -1f
                touchDownY = -1f

            } else if (event.action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.x
                touchDownY = event.y
            }
            // Each event is also passed to the ViewPager, so drags on the bottom bar still swipe
            // pages. Its return value becomes the listener's result.
            binding.viewPager.onTouchEvent(event)
        }
        initCameraProvider()
    }

    /**
     * Runs on the analysis thread and converts a frame to a bitmap only while the torch is off.
     * The tip changes are posted to the main thread.
     */
    private fun checkBrightness(image: Image) {
        if (flashMode == 0) {
            val bitmap = with(ImageColorUtils) { image.imageToBitmap() }
            if (bitmap != null && ImageColorUtils.isMostlyBlack(bitmap)) {
                MAIN_HANDLER.post { showLowLightTip() }
            } else {
                MAIN_HANDLER.post { showBarcodeTip() }
            }
        } else {
            MAIN_HANDLER.post { showBarcodeTipDefault() }
        }
    }

    private fun showLowLightTip() {
        binding.tvTip.text = getString(R.string.seakit_scan_low_light_tip)
        binding.ivFlash.visibility = View.VISIBLE
    }

    private fun showBarcodeTip() {
        binding.tvTip.text = getString(R.string.seakit_scan_qr_bar_code)
        binding.ivFlash.visibility = View.VISIBLE
    }

    private fun showBarcodeTipDefault() {
        binding.tvTip.text = getString(R.string.seakit_scan_qr_bar_code)
        binding.ivFlash.visibility = View.VISIBLE
    }

    private fun restartCamera() {
        // Removes gestureDetectorView's child views before the camera is bound again.
        binding.gestureDetectorView.removeAllViews()
        // Re-enabled before rebinding, so the first new frame is analyzed.
        analysisEnabled = true
        bindCamera(cameraProviderFuture.get())
        startScanLineAnimation()
        binding.tvFileScaneTip.visibility = View.GONE
    }

    private fun initCameraProvider() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // get runs once the provider is ready, on the main executor, so it does not block.
        cameraProviderFuture.addListener(
            {
                bindCamera(cameraProviderFuture.get())
            }, ContextCompat.getMainExecutor(this)
        )
    }

    private fun finishWithErrorDelayed(message: String, delayMillis: Long = 0) {
        // The default delay of 0 still defers the failure report to a later turn of the main
        // looper.
        MAIN_HANDLER.postDelayed({
            notifyFailureAndFinish(message)
        }, delayMillis)
    }

    private fun notifyFailureAndFinish(message: String) {
        // The listener is optional, but the activity finishes either way.
        val listener = scanConfig.getResultListener()
        listener?.let {
            it.onFailureListener(message)
            it.onCompleteListener()
        }
        finish()
    }

    private fun handleBarcodeDetected(barcode: Barcode?, delayMillis: Long = 0) {
        // A null barcode is ignored. The post uses this activity as token, so onBackPressed and
        // onDestroy can drop a pending result.
        barcode ?: return
        Log.e(TAG, "format: ${barcode.format}   result：${barcode.rawValue}")
        HandlerCompat.postDelayed(MAIN_HANDLER, {
            notifyBarcodeResultAndFinish(barcode)
        }, this, delayMillis)
    }

    private fun notifyBarcodeResultAndFinish(barcode: Barcode) {
        val listener = scanConfig.getResultListener()
        listener?.let {
            // Reports the same raw value and format to both the success and the complete
            // callbacks.
            it.onSuccessListener(barcode.rawValue, barcode.format)
            it.onCompleteListener(barcode.rawValue, barcode.format)
        }
        finish()
    }

    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.setRotate(angle, source.width / 2f, source.height / 2f)
        return try {
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            source
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun analyzeFrame(imageProxy: ImageProxy) {
        // Runs on an executor thread. A proxy with no image is closed at once, so CameraX keeps
        // sending frames.
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }

        checkBrightness(mediaImage)

        val image = InputImage.fromMediaImage(
            mediaImage, imageProxy.imageInfo.rotationDegrees
        )

        // The scan task's listeners run on the main thread, which lets them touch binding and
        // canDeliverResult.
        ScanManager.getInstance().getScanner(scanType)
            .process(image)
            .addOnSuccessListener { barcodes ->
                canDeliverResult =
                    !scanConfig.isMultiEnabled() || shouldAcceptResult(barcodes.size)

                if (!canDeliverResult) {
                    return@addOnSuccessListener
                }

                // A single barcode plays feedback, shows the overlay and finishes after 1000 ms,
                // so the highlight stays visible for a moment.
                if (barcodes.size == 1) {
                    FeedbackPlayer.getInstance()
                        .playFeedback()
                    binding.gestureDetectorView.showBarcodes(
                        image,
                        barcodes,
                        scanConfig.isMultiEnabled(),
                        mediaImage.width / 2,
                        {}
                    )
                    onBarcodeFound(barcodes[0], 1000)
                } else if (barcodes.size > 1) {
                    FeedbackPlayer.getInstance()
                        .playFeedback()
                    // In multi mode every barcode is shown, and the result is sent only when
                    // showBarcodes calls back with a chosen one, with no delay. Otherwise the
                    // barcode returned by ScanManager.selectBarcode is shown and sent after 1000
                    // ms.
                    if (scanConfig.isMultiEnabled()) {
                        binding.gestureDetectorView.showBarcodes(
                            image,
                            barcodes,
                            scanConfig.isMultiEnabled(),
                            mediaImage.width / 2,
                            { b -> onBarcodeFound(b) })
                    } else {
                        val maxSizeCode =
                            ScanManager.getInstance().selectBarcode(barcodes)
                        maxSizeCode?.let { barcode ->
                            binding.gestureDetectorView.showBarcodes(
                                image,
                                mutableListOf(barcode),
                                scanConfig.isMultiEnabled(),
                                mediaImage.width / 2,
                                { })
                            onBarcodeFound(barcode, 1000)
                        }
                    }
                }
            }
            .addOnFailureListener { it.printStackTrace() }
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val barcodes = task.result
                    if (barcodes.isNotEmpty()) {
                        // Any accepted non-empty result unbinds the camera. In multi mode this
                        // happens while the overlay is still waiting for a choice.
                        if (canDeliverResult) {
                            stopScanning()
                        }
                    }
                }
                // Closing only after the task completes keeps the frame valid while the scanner
                // reads it, and it runs on success and failure alike.
                mediaImage.close()
                imageProxy.close()
            }

    }

    private fun scanPickedFile(path: Uri) {
        try {
            // Throws IOException when the URI cannot be read, which shows the no-file tip instead.
            val image = InputImage.fromFilePath(baseContext, path)
            ScanManager.getInstance().getScanner(scanType)
                .process(image)
                .addOnSuccessListener { it ->
                    if (it.size == 1) {
                        FeedbackPlayer.getInstance()
                            .playFeedback()
                        // Gallery results finish with no delay, unlike the 1000 ms used for camera
                        // frames.
                        onBarcodeFound(it[0], 0)
                    } else if (it.size > 1) {
                        FeedbackPlayer.getInstance()
                            .playFeedback()
                        val maxSizeCode =
                            ScanManager.getInstance().selectBarcode(it)
                        maxSizeCode?.let {
                            onBarcodeFound(maxSizeCode, 0)
                        }
                    }
                }
                .addOnFailureListener { it.printStackTrace() }
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful || task.result.isEmpty()) {
                        binding.tvFileScaneTip.visibility = View.VISIBLE
                        binding.tvFileScaneTip.text =
                            getString(R.string.seakit_scan_file_scan_code_nodata)
                    }
                }
        } catch (ex: IOException) {
            ex.printStackTrace()
            binding.tvFileScaneTip.visibility = View.VISIBLE
            binding.tvFileScaneTip.text =
                getString(R.string.seakit_scan_file_scan_code_nofile)
        }
    }

    private fun onBarcodeFound(barcode: Barcode, delayMillis: Long = 0) {
        handleBarcodeDetected(barcode, delayMillis)
    }

    private fun setScanType(type: Int) {
        scanType = type
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .statusBarColor(android.R.color.black)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onBackPressed() {
        val message = getString(R.string.seakit_scan_cancel)
        // Drops barcode results already posted with this activity as token, so the cancel report
        // below is the one that runs.
        MAIN_HANDLER.removeCallbacksAndMessages(this)
        finishWithErrorDelayed(message)
        super.onBackPressed()
    }

    @SuppressLint("Recycle")
    private fun startScanLineAnimation() {
        // The scan line shows only in multi mode. For example, with screenHeight 1800 it moves
        // from 0 to 1200 px while fading through the 0.2, 1, 1, 0 alpha keyframes, over 3500 ms
        // per cycle.
        if (scanConfig.isMultiEnabled()) {
            scanLineAnimator.cancel()
            binding.ivScanLine.visibility = View.VISIBLE
            val alphaAnim =
                ObjectAnimator.ofFloat(binding.ivScanLine, "alpha", 0.2f, 1f, 1f, 0f)
            alphaAnim.repeatCount = ValueAnimator.INFINITE
            val translationY =
                ObjectAnimator.ofFloat(binding.ivScanLine, "translationY", 0f, (screenHeight  / 3f) * 2)
            translationY.repeatCount = ValueAnimator.INFINITE
            scanLineAnimator.playTogether(alphaAnim, translationY)
            scanLineAnimator.duration = 3500
            scanLineAnimator.interpolator = AccelerateDecelerateInterpolator()
            scanLineAnimator.start()
        } else {
            binding.ivScanLine.visibility = View.GONE
        }
    }

    private fun stopScanning() {
        // Disabled before unbindAll, so frames already queued on the executor are closed without
        // analysis.
        analysisEnabled = false
        stopScanLineAnimation()
        cameraProviderFuture.get().unbindAll()
    }

    private fun stopScanLineAnimation() {
        if (scanConfig.isMultiEnabled()) {
            scanLineAnimator.cancel()
            binding.ivScanLine.visibility = View.GONE
        } else {
            binding.ivScanLine.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        setContentView(binding.root)
        // Tab bounds come from a fixed 375 dp width, not from screenWidth. With a 187.5 dp centre
        // they give tab 0 at 37.5–137.5 dp and tab 1 at 237.5–337.5 dp, each 60 dp tall.
        tabTouchHeight = ContextDimens.dpToPixels(this, 60f) * 1f
        tab0StartX = ContextDimens.dpToPixels(this, 375f) / 2f - ContextDimens.dpToPixels(this, 150f)
        tab0EndX = ContextDimens.dpToPixels(this, 375f) / 2f - ContextDimens.dpToPixels(this, 50f)
        tab1StartX = ContextDimens.dpToPixels(this, 375f) / 2f + ContextDimens.dpToPixels(this, 50f)
        tab1EndX = ContextDimens.dpToPixels(this, 375f) / 2f + ContextDimens.dpToPixels(this, 150f)
        // Runs after setContentView and the tab bounds, and it ends by starting the camera
        // provider.
        setupViews(binding)
    }

    override fun onDestroy() {
        MAIN_HANDLER.removeCallbacksAndMessages(this)
        // Unbinds the camera and turns the torch off. After shutdown the executor takes no new
        // analyzer tasks.
        stopScanning()
        enableTorch(false)
        executor.shutdown()
        super.onDestroy()
    }
}
