/*
 * Loads an image file at reduced resolution and turns it upright using its EXIF orientation.
 * decodeRotatedBitmap first decodes with a computed sample size, then reads the orientation tag as
 * 0, 90, 180 or 270 degrees, then rotates by that angle when it is nonzero.
 */
package com.wellelin.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * 处理 Bitmap Exif 图片旋转方向错误
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Halves the source size, then raises the factor by one until both halves divided by it drop
     * below the target. Example: 4000x3000 with a 1000x1000 target gives halves 2000 and 1500; the
     * factor 1 passes, 2 passes (2000/2 = 1000 is not below 1000), and 3 stops, so it returns 3. A
     * source that already fits returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 逐步增大 inSampleSize，直到一半宽高除以它后都小于目标宽高
            while (heightRatio / inSampleSize >= reqHeight
                    || widthRatio / inSampleSize >= reqWidth) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String source, int reqWidth, int reqHeight) {
        // 第一次解析将 inJustDecodeBounds 设置为 true 来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode this call only fills outWidth and outHeight, which
        // calculateInSampleSize reads.
        BitmapFactory.decodeFile(source, options);

        // 调用上面定义的方法计算 inSampleSize 值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的 inSampleSize 值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(source, options);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param sourcePath 图片绝对路径
     * @return degree 旋转角度
     */
    public static int readExifRotation(String sourcePath) {
        int degree = 0;
        // Stays 0 when the file's EXIF cannot be read, and the tag defaults to -1 when absent;
        // both values, like the flip orientations, produce 0 degrees.
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            Log.e(TAG, "getPhotoOrientation: ", e);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * 读取并处理图片方向
     *
     * @param source 图片路径
     * @return 读取使用 exif 信息纠正图片方向后的 bitmap
     */
    public static Bitmap decodeRotatedBitmap(String source, int reqWidth, int reqHeight) {
        Bitmap bitmap = decodeSampledBitmap(source, reqWidth, reqHeight);
        int degree = readExifRotation(source);
        return rotateBitmap(bitmap, degree);
    }


    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片 bitmap，角度不是 90、180、270 时返回原图
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        // For 0, the value readExifRotation returns when no rotation is needed, the same bitmap
        // instance comes back unchanged.
        if (degree != 90 && degree != 180 && degree != 270) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates about the origin with filtering on; the source bitmap is left as is.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
