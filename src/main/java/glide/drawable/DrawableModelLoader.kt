/*
 * Turns a DrawableModel into Glide load data. The cache key wraps the model itself, and the
 * fetcher returns the wrapped drawable.
 */
package glide.drawable

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

internal class DrawableModelLoader : ModelLoader<DrawableModel, Drawable> {

    override fun buildLoadData(model: DrawableModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable> {
        // DrawableModel does not override equals, so two models wrapping the same drawable get
        // distinct keys.
        return ModelLoader.LoadData(
            ObjectKey(model),
            DrawableDataFetcher(model.drawable)
        )
    }

    override fun handles(model: DrawableModel): Boolean {
        // We want to handle all DrawableModel instances
        return true
    }

}
