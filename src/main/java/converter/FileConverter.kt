/*
 * Turns JavaScript string values into java.io.File objects for Expo module arguments. It declares
 * STRING as the native type it expects and accepts both plain values and React Native Dynamic
 * values.
 */
package converter

import com.facebook.react.bridge.Dynamic

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.CppType
import expo.modules.kotlin.types.DynamicAwareTypeConverters

import java.io.File

/**
 * Converts String paths to java.io.File.
 */
class FileConverter : DynamicAwareTypeConverters<File>() {
    override fun isTrivial(): Boolean = false

    override fun getCppRequiredTypes(): ExpectedType = ExpectedType(CppType.STRING)

    override fun convertFromAny(
        value: Any,
        context: AppContext?,
        forceConversion: Boolean,
    ): File {
        // A non-String value fails this cast with ClassCastException, and forceConversion is not
        // consulted.
        val path = value as String
        return File(path)
    }

    override fun convertFromDynamic(
        value: Dynamic,
        context: AppContext?,
        forceConversion: Boolean,
    ): File {
        // A null string from the Dynamic becomes a ConversionException that names the Dynamic's
        // type.
        val path = value.asString() ?: throw errors.Exceptions.ConversionException(
            "Cannot convert ${value.type} to File",
        )
        return File(path)
    }
}
