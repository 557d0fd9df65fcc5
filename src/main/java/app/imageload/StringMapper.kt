package app.imageload

import coil3.Uri
import coil3.request.Options
import coil3.toUri

/**
 * Parses any string directly into a Coil Uri, with no validation and no null result.
 */
class StringMapper : Mapper<String, Uri> {
    override fun map(
        data: String,
        options: Options
    ): Uri = data.toUri()
}
