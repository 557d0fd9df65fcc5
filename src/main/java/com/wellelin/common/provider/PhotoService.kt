/*
 * Implements MediaPicker on top of PictureSelector, loading images through Glide. Each create
 * method builds a gallery or capture request for one mime type and returns the Intent that
 * PictureSelector hands to an IntentCatcher, without starting it. The matching start method passes
 * that Intent to startActivityForResult with the caller's request code. saveImage copies a file on
 * disk, and previewImages opens PictureSelector's preview directly.
 */
package com.wellelin.common.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.activity.result.contract.ActivityResultContract
import app.bridge.MediaPicker
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.wellelin.common.param.PickerPermissionParam
import java.io.File

/**
 * The media picker registered at "/module_picker/PhotoService": PictureSelector's gallery, camera
 * and preview screens. create* return the Intent that opens them; start* launch it.
 */
class PhotoService : MediaPicker {

    /**
     * Image loader that PictureSelector calls for its screens; every variant loads through Glide
     * with the given context.
     */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            // override fixes the decoded size at maxWidth by maxHeight rather than the ImageView's
            // size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        /**
         * Album covers and grid cells use the plain variant, so they load at the view's size.
         */
        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

        /**
         * Pauses and resumes Glide's requests for the given context whenever PictureSelector asks.
         */
        override fun pauseRequests(context: Context) = Glide.with(context).pauseRequests()

        override fun resumeRequests(context: Context) = Glide.with(context).resumeRequests()
    }

    /** Takes the Intent that PictureSelector would launch, so the caller can launch it itself. */
    private class IntentCatcher : ActivityResultLauncher<Intent>() {
        /**
         * Stays null unless launch is called, and in that case gallery and camera return null.
         */
        var intent: Intent? = null
        override fun launch(input: Intent, options: ActivityOptionsCompat?) { intent = input }
        override fun unregister() {}
        /**
         * Reading the contract throws, so the catcher works only with code that calls launch and
         * never reads contract.
         */
        override val contract: ActivityResultContract<Intent, *>
            get() = throw UnsupportedOperationException()
    }

    /**
     * A zero or negative maxDuration or maxSize sets no limit of that kind. For example,
     * createPhotoPicker passes 0 for both, so only max and camera shape an image pick. Paths
     * already chosen are turned into LocalMedia so they show as selected.
     */
    private fun gallery(activity: Activity, mime: Int, camera: Boolean, max: Int, maxDuration: Int, maxSize: Int, selected: ArrayList<String>?): Intent? {
        val catcher = IntentCatcher()
        PictureSelector.create(activity).openGallery(mime)
            .setImageEngine(GlideEngine)
            .isDisplayCamera(camera)
            .setMaxSelectNum(max)
            .apply { if (maxDuration > 0) setSelectMaxDurationSecond(maxDuration) }
            .apply { if (maxSize > 0) setFilterMaxFileSize(maxSize.toLong()) }
            .setSelectedData(selected.orEmpty().map { LocalMedia.generateLocalMedia(activity, it) })
            .forResult(catcher)
        return catcher.intent
    }

    /**
     * Capture counterpart of gallery: each limit is applied only when it is positive, and
     * forResultActivity hands the Intent to the catcher.
     */
    private fun camera(activity: Activity, mime: Int, durationLimit: Int, sizeLimit: Int): Intent? {
        val catcher = IntentCatcher()
        PictureSelector.create(activity).openCamera(mime)
            .apply { if (durationLimit > 0) setRecordVideoMaxSecond(durationLimit) }
            .apply { if (sizeLimit > 0) setSelectMaxFileSize(sizeLimit.toLong()) }
            .forResultActivity(catcher)
        return catcher.intent
    }

    /**
     * A null Intent starts nothing, so no result arrives for resultCode.
     */
    private fun start(activity: Activity, intent: Intent?, resultCode: Int) {
        intent?.let { activity.startActivityForResult(it, resultCode) }
    }

    /**
     * Images only, with no duration or size limit.
     */
    override fun createPhotoPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, selectedPhotos: ArrayList<String>?, permission: PickerPermissionParam?) =
        gallery(activity, SelectMimeType.ofImage(), displayCamera, maxChooseCount, 0, 0, selectedPhotos)

    override fun startPhotoPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, selectedPhotos: ArrayList<String>?, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createPhotoPicker(activity, displayCamera, maxChooseCount, selectedPhotos, permission), resultCode)

    /**
     * Photo capture sets no duration or size limit.
     */
    override fun createPhotoCapture(activity: Activity, permission: PickerPermissionParam?) = camera(activity, SelectMimeType.ofImage(), 0, 0)

    override fun startPhotoCapture(activity: Activity, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createPhotoCapture(activity, permission), resultCode)

    /**
     * Audio picking forwards its duration and size caps to gallery.
     */
    override fun createAudioPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, maxDuration: Int, minDuration: Int, maxSize: Int, minSize: Int, selectedPhotos: ArrayList<String>?, permission: PickerPermissionParam?) =
        gallery(activity, SelectMimeType.ofAudio(), displayCamera, maxChooseCount, maxDuration, maxSize, selectedPhotos)

    override fun startAudioPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, maxDuration: Int, minDuration: Int, maxSize: Int, minSize: Int, selectedPhotos: ArrayList<String>?, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createAudioPicker(activity, displayCamera, maxChooseCount, maxDuration, minDuration, maxSize, minSize, selectedPhotos, permission), resultCode)

    override fun createAudioCapture(activity: Activity, durationLimit: Int, sizeLimit: Int, permission: PickerPermissionParam?) =
        camera(activity, SelectMimeType.ofAudio(), durationLimit, sizeLimit)

    override fun startAudioCapture(activity: Activity, durationLimit: Int, sizeLimit: Int, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createAudioCapture(activity, durationLimit, sizeLimit, permission), resultCode)

    /**
     * Same path as audio, with the video mime type.
     */
    override fun createVideoPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, maxDuration: Int, minDuration: Int, maxSize: Int, minSize: Int, selectedPhotos: ArrayList<String>?, permission: PickerPermissionParam?) =
        gallery(activity, SelectMimeType.ofVideo(), displayCamera, maxChooseCount, maxDuration, maxSize, selectedPhotos)

    override fun startVideoPicker(activity: Activity, displayCamera: Boolean, maxChooseCount: Int, maxDuration: Int, minDuration: Int, maxSize: Int, minSize: Int, selectedPhotos: ArrayList<String>?, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createVideoPicker(activity, displayCamera, maxChooseCount, maxDuration, minDuration, maxSize, minSize, selectedPhotos, permission), resultCode)

    override fun createVideoCapture(activity: Activity, durationLimit: Int, sizeLimit: Int, permission: PickerPermissionParam?) =
        camera(activity, SelectMimeType.ofVideo(), durationLimit, sizeLimit)

    override fun startVideoCapture(activity: Activity, durationLimit: Int, sizeLimit: Int, resultCode: Int, permission: PickerPermissionParam?) =
        start(activity, createVideoCapture(activity, durationLimit, sizeLimit, permission), resultCode)

    /** Copies the image into saveImgPath (a directory), or into the app's pictures directory. */
    override fun saveImage(context: Context, previewImage: String, saveImgPath: String?) {
        // The target directory is saveImgPath, else the app's external Pictures directory, else
        // internal files. mkdirs creates it if it is absent.
        val dir = File(saveImgPath ?: context.getExternalFilesDir("Pictures")?.path ?: context.filesDir.path).apply { mkdirs() }
        // A missing source file is skipped, and an existing file of the same name is replaced. For
        // example, /a/b/x.jpg with directory /d is copied to /d/x.jpg.
        File(previewImage).takeIf { it.exists() }?.copyTo(File(dir, File(previewImage).name), overwrite = true)
    }

    /**
     * A null currentPosition starts the preview at index 0, and each path is wrapped in a
     * LocalMedia.
     */
    override fun previewImages(context: Context, previewImages: ArrayList<String>, currentPosition: Int?, saveImgPath: String?) {
        PictureSelector.create(context).openPreview().setImageEngine(GlideEngine)
            .startActivityPreview(currentPosition ?: 0, false, ArrayList(previewImages.map { LocalMedia.generateLocalMedia(context, it) }))
    }
}
