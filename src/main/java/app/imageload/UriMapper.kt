package app.imageload

import android.net.Uri
import coil3.request.Options
import coil3.toCoilUri

/**
 * Converts an Android platform Uri into Coil's own Uri type.
 */
class UriMapper : Mapper<Uri, coil3.Uri> {
    override fun map(data: Uri, options: Options): coil3.Uri = data.toCoilUri()
}
