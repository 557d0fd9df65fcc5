package glide.drawable

import android.graphics.drawable.Drawable

/**
 * Custom model class to wrap a [Drawable].
 *
 * Params:
 * - drawable: The in-memory drawable source to be loaded by Glide.
 */
internal class DrawableModel(
    val drawable: Drawable
)
