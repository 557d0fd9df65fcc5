/*
 * Maps a File to a Coil file-scheme Uri that carries the file's path unchanged.
 */
package app.imageload

import coil3.Uri
import coil3.request.Options
import java.io.File

class FileMapper : Mapper<File, Uri> {
    override fun map(data: File, options: Options): Uri = Uri(scheme = "file", path = data.path)
}
