/*
 * Contract for a detector that takes a bitmap, a media Image (optionally with a matrix) or a raw
 * byte buffer, each with a rotation, and delivers its result asynchronously as a Task. It is
 * Closeable so its resources can be released, and a LifecycleObserver so it can follow a
 * lifecycle. getMode reports one of the MODE_ integer constants.
 */
package vision;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * Runs detection on images, returning the results as a {@link Task}.
 *
 * @param <DetectionResultT> The type of the detected data.
 */
public interface Detector<DetectionResultT>
        extends Closeable, LifecycleObserver {
    /**
     * The mode codes run from 1 to 11 without gaps, and ModeDef tags getMode's int as one of them.
     */
    @KeepForSdk
    int MODE_1 = 1;

    @KeepForSdk
    int MODE_2 = 2;

    @KeepForSdk
    int MODE_3 = 3;

    @KeepForSdk
    int MODE_4 = 4;

    @KeepForSdk
    int MODE_5 = 5;

    @KeepForSdk
    int MODE_6 = 6;

    @KeepForSdk
    int MODE_7 = 7;

    @KeepForSdk
    int MODE_8 = 8;

    @KeepForSdk
    int MODE_9 = 9;

    @KeepForSdk
    int MODE_10 = 10;

    @KeepForSdk
    int MODE_11 = 11;

    /**
     * Possible modes of the detector
     *
     * @see #getMode()
     */
    @Retention(RetentionPolicy.CLASS)
    @KeepForSdk
    @interface ModeDef {
    }

    @NonNull
    @KeepForSdk
    Task<DetectionResultT> processBitmap(@NonNull Bitmap bitmap,
            int rotationDegree);

    @NonNull
    @KeepForSdk
    Task<DetectionResultT> processImage(@NonNull Image image,
            int rotationDegree);

    @NonNull
    @KeepForSdk
    Task<DetectionResultT> processImageWithMatrix(@NonNull Image image,
            int rotationDegrees, @NonNull Matrix matrix);

    /**
     * The buffer form needs an explicit width, height and format, because raw bytes carry no image
     * size or layout.
     */
    @NonNull
    @KeepForSdk
    Task<DetectionResultT> processByteBuffer(@NonNull ByteBuffer data,
            int width, int height, int format, int rotationDegree);

    @KeepForSdk
    @ModeDef
    int getMode();
}
