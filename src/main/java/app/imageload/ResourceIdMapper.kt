/*
 * Turns a numeric Android resource id into an android.resource Uri for Coil, and returns null when
 * the context's resources have no entry for that id.
 */
package app.imageload

import android.content.Context
import android.content.res.Resources
import androidx.annotation.AnyRes
import coil3.Uri
import coil3.request.Options
import coil3.toUri

class ResourceIdMapper : Mapper<Any, Uri> {

    override fun map(data: Any, options: Options): Uri? {
        // data must be a Number; any other type throws ClassCastException here.
        return mapResource((data as Number).toInt(), options)
    }

    private fun hasResource(@AnyRes data: Int, context: Context): Boolean {
        return try {
            val name = context.resources.getResourceEntryName(data)
            name != null
        } catch (_: Resources.NotFoundException) {
            false
        }
    }

    fun mapResource(@AnyRes data: Int, options: Options): Uri? {
        if (!hasResource(data, options.context)) {
            return null
        }
        // The id is placed as a decimal segment after the context's package name.
        return "android.resource://${options.context.packageName}/$data".toUri()
    }
}
