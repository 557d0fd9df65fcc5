package converter

import com.facebook.react.bridge.Dynamic

import expo.modules.kotlin.f_2
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.a_2
import expo.modules.kotlin.types.u_2

import java.io.File

/**
 * Converts String paths to java.io.File.
 */
class FileConverter : u_2<File>() {
    override fun a(): Boolean = false

    override fun b(): ExpectedType = ExpectedType(a_2.STRING)

    override fun e(
        value: Any,
        context: f_2?,
        forceConversion: Boolean,
    ): File {
        // A non-String value fails this cast with ClassCastException. File only wraps the path and
        // does not check that it exists.
        val path = value as String
        return File(path)
    }

    override fun f(
        value: Dynamic,
        context: f_2?,
        forceConversion: Boolean,
    ): File {
        // If asString gives null, this throws a ConversionException that names the Dynamic's type.
        val path = value.asString() ?: throw errors.Exceptions.ConversionException(
            "Cannot convert ${value.type} to File",
        )
        return File(path)
    }
}
