package glide.drawable

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

/**
 * Returns a new, stateless loader on every call. multiFactory goes unused because no other loader
 * is delegated to.
 */
internal class DrawableModelLoaderFactory : ModelLoaderFactory<DrawableModel, Drawable> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DrawableModel, Drawable> {
        // Return a custom loader that can handle DrawableModel
        return DrawableModelLoader()
    }

    override fun teardown() {
        // No resources to clean up in this implementation
    }

}
