package converter

import android.os.Build

import androidx.annotation.RequiresApi

import com.facebook.react.bridge.Dynamic

import expo.modules.kotlin.f_2
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.a_2
import expo.modules.kotlin.types.u_2

import java.nio.file.Path
import java.nio.file.Paths

/**
 * Converts String paths to java.nio.file.Path on Android O+.
 */
@RequiresApi(Build.VERSION_CODES.O)
class PathConverter : u_2<Path>() {
    override fun a(): Boolean = false

    override fun b(): ExpectedType = ExpectedType(a_2.STRING)

    /**
     * Paths requires Android O, hence the RequiresApi on the class. A non-String value fails the
     * cast with ClassCastException.
     */
    override fun e(
        value: Any,
        context: f_2?,
        forceConversion: Boolean,
    ): Path {
        val path = value as String
        // Paths.get throws InvalidPathException for a string the default file system rejects. It
        // does not touch the disk.
        return Paths.get(path)
    }

    override fun f(
        value: Dynamic,
        context: f_2?,
        forceConversion: Boolean,
    ): Path {
        val path = value.asString()
        return Paths.get(path)
    }
}
