/*
 * Null-tolerant helpers for converting between text, Base64, binary text and bytes, and for
 * reading and writing files, assets and streams. Most methods return null or false instead of
 * throwing and print the stack trace on failure. Writes go through copyStream or writeBytesToFile,
 * which close the streams they use. The readers differ in whether they close their input, so
 * callers should check each method before reusing a stream. A null Charset argument falls back to
 * the platform default.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class IoUtils {

    @Nullable
    public static byte[] decodeBase64(String input) {
        if (input == null) {
            return null;
        }
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * Turns the text into binary text first and then encodes that string, e.g. "A" becomes
     * "1000001 " and then the bytes of those eight characters; the charset only affects this
     * second step.
     */
    @Nullable
    public static byte[] binaryTextToBytes(String binaryText, Charset charset) {
        if (binaryText == null) {
            return null;
        } else {
            binaryText = BinaryText.toBinaryText(binaryText);
        }
        return stringToBytes(binaryText, charset);
    }

    @Nullable
    public static byte[] stringToBytes(String text, Charset charset) {
        if (text == null) {
            return null;
        }
        return text.getBytes(charset == null ? Charset.defaultCharset() : charset);
    }

    @Nullable
    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            // Base64.DEFAULT wraps the output in lines and ends it with a newline.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
    }

    /**
     * Inverse of binaryTextToBytes: the bytes are decoded as binary text in charset, and
     * BinaryText.fromBinaryText then parses the groups back into the original text.
     */
    @Nullable
    public static String bytesToBinaryText(byte[] bytes, Charset charset) {
        if (bytes == null) {
            return null;
        }
        charset = charset == null ? Charset.defaultCharset() : charset;
        return BinaryText.fromBinaryText(new String(bytes, charset));
    }

    @Nullable
    public static String bytesToString(byte[] bytes, Charset charset) {
        if (bytes == null) {
            return null;
        }
        charset = charset == null ? Charset.defaultCharset() : charset;
        return new String(bytes, charset);
    }

    /**
     * Any exception from close is swallowed, so cleanup in finally blocks cannot replace the
     * method's own result; null is ignored.
     */
    public static void closeQuietly(Closeable closeAble) {
        if (closeAble != null) {
            try {
                closeAble.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取assets文件内容(不保留换行)
     */
    @Nullable
    public static String readAssetAsString(Context context, String fileName) {

        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(fileName);
            // InputStreamReader here uses the platform-default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators and none are added back, so an asset containing
            // "a\nb" is returned as "ab".
            do {
                line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                }
            } while (line != null);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both are closed because either may be the only one opened; a failing second close is
            // swallowed.
            closeQuietly(is);
            closeQuietly(reader);
        }
        return null;
    }

    /**
     * Reads the whole file with readAllBytes and closes the stream here, because readAllBytes
     * closes it only on failure.
     */
    @Nullable
    public static byte[] readFileBytes(File file) {
        InputStream ins = null;
        try {
            ins = new FileInputStream(file);
            return readAllBytes(ins);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ins);
        }
        return null;
    }

    @Nullable
    public static byte[] readFileRange(File file, int offset, int byteCount) {
        // Negative offsets, non-positive counts and a null file return null without opening
        // anything.
        if (offset < 0 || byteCount <= 0 || file == null) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(offset);
            // The buffer is always byteCount long and is filled by a single read from offset, so
            // bytes past the end of the file stay zero.
            byte[] data = new byte[byteCount];
            randomAccessFile.read(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(randomAccessFile);
        }
        return null;
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. On success the stream stays open and
     * belongs to the caller; it is closed only when reading throws.
     */
    @Nullable
    public static byte[] readAllBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
        }
        return null;
    }

    public static byte[] readBytes(InputStream in, int byteCount) {
        if (in == null) {
            return null;
        }
        try {
            // A count of zero or less falls back to in.available(), which is only an estimate of
            // the bytes readable without blocking.
            if (byteCount <= 0) {
                byteCount = in.available();
            }
            byte[] bytes = new byte[byteCount];
            int pos = 0;
            int trycount = 10000;
            // One read may return fewer bytes than requested, so this loops until the buffer is
            // full. At end of stream it stops early and returns the buffer with an unfilled zero
            // tail. The read counter stops a stream that keeps returning 0 bytes, because the
            // IOException it throws is caught and the method then returns null.
            while (pos < byteCount) {
                if (trycount < 0) {
                    throw new IOException("failed to complete after 10000 reads;");
                }
                int bytesRead = in.read(bytes, pos, byteCount - pos);
                if (bytesRead < 0) {
                    break;
                }
                pos += bytesRead;
                trycount--;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            // 仅在失败时关闭流
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 复制文件或者流,耗时操作
     */
    public static boolean copyStream(InputStream input, OutputStream out) {
        // When either side is null, the other side is still closed, so callers can pass freshly
        // opened streams without doing their own cleanup.
        if (input == null || out == null) {
            closeQuietly(input);
            closeQuietly(out);
            return false;
        }
        // File-to-file copies use FileChannel.transferTo from position 0, whatever the input
        // stream's current position. An empty source transfers 0 bytes and is reported as false.
        if (input instanceof FileInputStream && out instanceof FileOutputStream) {
            FileChannel localInChannel = null;
            FileChannel localOutChannel = null;
            try {
                localInChannel = ((FileInputStream) input).getChannel();
                localOutChannel = ((FileOutputStream) out).getChannel();
                long size = localInChannel.transferTo(0L, localInChannel.size(), localOutChannel);
                return size > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(localInChannel);
                closeQuietly(localOutChannel);
            }
            return false;
        }

        // The general path copies in 2048-byte chunks, flushes after each write, and closes both
        // streams in finally whether or not the copy succeeded.
        byte[] buffer = new byte[2048];
        boolean succ = false;
        try {
            while (true) {
                int count = input.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
                out.flush();
            }
            succ = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeQuietly(input);
            closeQuietly(out);
        }
        return succ;
    }

    /**
     * Opens the file for overwrite or append and passes both streams to copyStream, which closes
     * them. Because the output is a FileOutputStream, a FileInputStream input takes the channel
     * path.
     */
    public static boolean writeStreamToFile(InputStream input, File file, boolean append) {
        if (file == null || input == null) {
            closeQuietly(input);
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // true appends to an existing file instead of replacing it.
            outputStream = new FileOutputStream(file, append);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opening can fail, for example when the parent folder is missing, so the input is closed
        // here too; that closes the input on every path.
        if (outputStream == null) {
            closeQuietly(input);
            return false;
        }
        return copyStream(input, outputStream);
    }

    /**
     * Encodes with charset, or the platform default when it is null, and passes the bytes to
     * writeBytesToFile. A null text or file returns false and leaves the file untouched.
     */
    public static boolean writeStringToFile(String text, Charset charset, File file, boolean append) {
        if (file == null || text == null) {
            return false;
        }
        charset = charset == null ? Charset.defaultCharset() : charset;
        try {
            byte[] bytes = text.getBytes(charset);
            return writeBytesToFile(bytes, file, append);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once write and flush succeed, even if the later close fails quietly. An empty
     * array still creates or truncates the file when append is false.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file, boolean append) {
        if (file == null || bytes == null) {
            return false;
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file, append));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
        return true;
    }

}
