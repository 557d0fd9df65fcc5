/*
 * Saves images into the shared Pictures collection through MediaStore. Both copy methods work out
 * a MIME type and a file name with an extension, make the subfolder start with a separator, and
 * create a gallery record with insertImageRecord. They then stream the source into that record's
 * URI with IoUtils.copyStream and delete the record if the copy fails. saveBitmapAsPng separately
 * writes a bitmap to a plain file.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaSaver {

    /**
     * Both timestamps are set to the current time in milliseconds. Returns null when the resolver
     * refuses the insert.
     */
    private static Uri insertImageRecord(ContentResolver resolver, String subDir, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        // On Android Q and later the location is a RELATIVE_PATH, e.g. subDir "/app" gives
        // "Pictures/app". Older versions need an absolute DATA path, so the parent folders are
        // created before the insert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + subDir);
        } else {
            String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + subDir + File.separator + fileName;
            File parentDir = new File(fullPath).getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            values.put(MediaStore.Images.Media.DATA, fullPath);
        }
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 has no effect for the lossless PNG format. The stream is flushed only
            // when compression succeeds and is closed on both the success and the exception paths.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (ok) {
                out.flush();
            }
            IoUtils.closeQuietly(out);
            return ok;
        } catch (Exception e) {
            IoUtils.closeQuietly(out);
            e.printStackTrace();
        }
        return false;
    }

    public static Uri copyUriToGallery(Context context, String subDir, String fileName, Uri img) {
        if (img == null || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String mimeType = MimeTypeUtils.getMimeType(context, img);
        mimeType = mimeType == null ? "image/*" : mimeType;
        fileName = fileName != null ? fileName : ("IMAGE_" + System.currentTimeMillis());
        if (!fileName.contains(".")) {
            // File.separator is "/" on Android, so "image/png" splits into "image" and "png", and
            // a name "IMAGE_<millis>" becomes "IMAGE_<millis>.png".
            String[] mimeTypeParts = mimeType.split(File.separator);
            if (mimeTypeParts != null && mimeTypeParts.length > 1 && mimeTypeParts[1].length() > 1) {
                fileName = fileName + "." + mimeTypeParts[1];
            }
        }
        // The subfolder is made to start with a separator so insertImageRecord can append it
        // directly, e.g. "app" becomes "/app"; null means the Pictures root itself.
        if (subDir != null) {
            if (!subDir.startsWith(File.separator)) {
                subDir = File.separator + subDir;
            }
        } else {
            subDir = "";
        }
        Uri uri = insertImageRecord(resolver, subDir, fileName, mimeType);
        if (uri == null) {
            return null;
        }
        // 获取用于写入数据的 OutputStream
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            inputStream = resolver.openInputStream(img);
        } catch (Exception e) {
            // 打开失败时copyStream会返回false
        }
        // copyStream closes both streams whatever the outcome, so none are left open here.
        boolean succ = IoUtils.copyStream(inputStream, outputStream);
        // Deleting the record on failure keeps an empty or partly written entry out of the
        // gallery.
        if (!succ) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    /**
     * Follows the same steps as copyUriToGallery, except that the MIME type comes from the file,
     * the default name is the file's own name, and a missing extension is taken from the file
     * path.
     */
    public static Uri copyFileToGallery(Context context, String subDir, String fileName, File original) {
        if (original == null || context == null) {
            return null;
        }
        String mimeType = MimeTypeUtils.getFileMimeType(original);
        mimeType = mimeType == null ? "image/*" : mimeType;
        fileName = fileName != null ? fileName : (original.getName());
        if (!fileName.contains(".")) {
            String ext = FileExtensions.getExtension(original.getAbsolutePath());
            // An empty extension leaves the name unchanged, so the record is inserted without a
            // suffix.
            if (ext.length() > 0) {
                fileName = fileName + "." + ext;
            }
        }
        if (subDir != null) {
            if (!subDir.startsWith(File.separator)) {
                subDir = File.separator + subDir;
            }
        } else {
            subDir = "";
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = insertImageRecord(resolver, subDir, fileName, mimeType);
        if (uri == null) {
            return null;
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            inputStream = new FileInputStream(original);
        } catch (Exception e) {
            // 打开失败时copyStream会返回false
        }
        boolean succ = IoUtils.copyStream(inputStream, outputStream);
        if (!succ) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

}
