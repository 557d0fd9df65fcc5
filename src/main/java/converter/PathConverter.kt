/*
 * Does the same string-to-path conversion for Expo module arguments but builds java.nio.file.Path
 * through Paths.get, so the class needs Android O or later. Both plain values and React Native
 * Dynamic values are accepted.
 */
package converter

import android.os.Build

import androidx.annotation.RequiresApi

import com.facebook.react.bridge.Dynamic

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.CppType
import expo.modules.kotlin.types.DynamicAwareTypeConverters

import java.nio.file.Path
import java.nio.file.Paths

/**
 * Converts String paths to java.nio.file.Path on Android O+.
 */
@RequiresApi(Build.VERSION_CODES.O)
class PathConverter : DynamicAwareTypeConverters<Path>() {
    override fun isTrivial(): Boolean = false

    override fun getCppRequiredTypes(): ExpectedType = ExpectedType(CppType.STRING)

    override fun convertFromAny(
        value: Any,
        context: AppContext?,
        forceConversion: Boolean,
    ): Path {
        // Non-String input throws ClassCastException here, and Paths.get can throw
        // InvalidPathException for a string it cannot parse.
        val path = value as String
        return Paths.get(path)
    }

    override fun convertFromDynamic(
        value: Dynamic,
        context: AppContext?,
        forceConversion: Boolean,
    ): Path {
        // A null string becomes a ConversionException that names the Dynamic's type.
        val path = value.asString() ?: throw errors.Exceptions.ConversionException(
            "Cannot convert ${value.type} to Path",
        )
        return Paths.get(path)
    }
}
