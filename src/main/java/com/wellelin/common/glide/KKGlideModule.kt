package com.wellelin.common.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import file.loader.FileLoader
import glide.drawable.DrawableModel
import glide.drawable.DrawableModelLoaderFactory
import java.io.File

/**
 * Declares no members of its own beyond the app's components; the annotation and superclass
 * carry everything else.
 */
@GlideModule
class KKGlideModule : com.bumptech.glide.module.AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(DrawableModel::class.java, Drawable::class.java, DrawableModelLoaderFactory())
        registry.prepend(File::class.java, File::class.java, FileLoader())
    }
}
