package scanner

import imageloader.ImageLoader
import java.io.Serializable

/** The image loaders that the scan screen's album picker uses. */
class ImageEngineList(val imageLoader: ImageLoader?) : Serializable
