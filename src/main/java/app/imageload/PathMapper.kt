package app.imageload

import coil3.Uri
import coil3.request.Options

/**
 * Maps an okio Path to a Coil file-scheme Uri, using its string form as the path.
 */
class PathMapper : Mapper<okio.Path, Uri> {
    override fun map(data: okio.Path, options: Options): Uri = Uri(scheme = "file", path = data.toString())
}
