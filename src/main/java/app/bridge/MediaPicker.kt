/*
 * Declares media picking and capture for photos, audio and video, plus saving and previewing
 * images. Each media kind offers a picker and a capture action, and each action comes in two
 * forms. The start form takes a resultCode and returns nothing. The create form takes the same
 * inputs without resultCode and returns a nullable Intent. Every picker and capture method accepts
 * an optional PickerPermissionParam, and every picker accepts a nullable list of already-selected
 * items.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.wellelin.common.param.PickerPermissionParam

interface MediaPicker {
    /**
     * 图片
     */
    fun startPhotoPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        selectedPhotos: ArrayList<String>?,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Takes the same inputs as startPhotoPicker minus resultCode; callers must handle a null
     * Intent.
     */
    fun createPhotoPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        selectedPhotos: ArrayList<String>?,
        permission: PickerPermissionParam? = null
    ): Intent?

    fun startPhotoCapture(
        activity: Activity,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Capture counterpart of createPhotoPicker, taking only the activity and optional permission
     * settings.
     */
    fun createPhotoCapture(
        activity: Activity,
        permission: PickerPermissionParam? = null
    ): Intent?

    /**
     * 音频
     */
    fun startAudioPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        maxDuration: Int = 0,
        minDuration: Int = 0,
        maxSize: Int = 0,
        minSize: Int = 0,
        selectedPhotos: ArrayList<String>?,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Adds max and min duration and size bounds, each defaulting to 0, to the photo picker's
     * parameters; the already-selected list keeps the name selectedPhotos.
     */
    fun createAudioPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        maxDuration: Int = 0,
        minDuration: Int = 0,
        maxSize: Int = 0,
        minSize: Int = 0,
        selectedPhotos: ArrayList<String>?,
        permission: PickerPermissionParam? = null
    ): Intent?

    fun startAudioCapture(
        activity: Activity,
        durationLimit: Int = 0,
        sizeLimit: Int = 0,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Audio capture takes single durationLimit and sizeLimit values, both defaulting to 0, rather
     * than separate min and max bounds.
     */
    fun createAudioCapture(
        activity: Activity,
        durationLimit: Int = 0,
        sizeLimit: Int = 0,
        permission: PickerPermissionParam? = null
    ): Intent?

    /**
     * 视频
     */

    fun startVideoPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        maxDuration: Int = 0,
        minDuration: Int = 0,
        maxSize: Int = 0,
        minSize: Int = 0,
        selectedPhotos: ArrayList<String>?,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Takes the same parameters as createAudioPicker, including displayCamera and the
     * zero-defaulted duration and size bounds.
     */
    fun createVideoPicker(
        activity: Activity,
        displayCamera: Boolean = true,
        maxChooseCount: Int = 9,
        maxDuration: Int = 0,
        minDuration: Int = 0,
        maxSize: Int = 0,
        minSize: Int = 0,
        selectedPhotos: ArrayList<String>?,
        permission: PickerPermissionParam? = null
    ): Intent?

    fun startVideoCapture(
        activity: Activity,
        durationLimit: Int = 0,
        sizeLimit: Int = 0,
        resultCode: Int,
        permission: PickerPermissionParam? = null
    )

    /**
     * Mirrors createAudioCapture parameter for parameter.
     */
    fun createVideoCapture(
        activity: Activity,
        durationLimit: Int = 0,
        sizeLimit: Int = 0,
        permission: PickerPermissionParam? = null
    ): Intent?

    /**
     * 图片工具
     */
    fun saveImage(context: Context, previewImage: String, saveImgPath: String?)

    /**
     * currentPosition and saveImgPath are nullable, so callers may pass null for the starting
     * index and the save path.
     */
    fun previewImages(
        context: Context,
        previewImages: ArrayList<String>,
        currentPosition: Int?,
        saveImgPath: String?
    )

}
