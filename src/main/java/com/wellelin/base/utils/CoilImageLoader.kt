/*
 * Holds a single process-wide Coil ImageLoader that decodes SVG, video frames and animated images.
 * Memory caching is capped at 25 percent of app memory, and the disk cache lives in
 * cache/image_cache with a cap of 2 percent. The loader is built when the object is first
 * accessed, so BaseApplication.context must already be set by then. imageLoader is a var and can
 * be replaced later.
 */
package com.wellelin.base.utils

import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.decode.VideoFrameDecoder
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.wellelin.base.BaseApplication
import java.io.File

object CoilImageLoader {
    /**
     * Coil 的图片加载器
     */
    var imageLoader: ImageLoader

    init {
        // 初始化 Coil 加载器，使用 Builder 模式
        imageLoader = ImageLoader.Builder(
            BaseApplication.context
        )
            .components {
                add(SvgDecoder.Factory())
                add(VideoFrameDecoder.Factory())
                // ImageDecoderDecoder needs API 28, so older devices fall back to GifDecoder, and
                // exactly one animated decoder is registered.
                add(if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    ImageDecoderDecoder.Factory()
                } else {
                    GifDecoder.Factory()
                })
            }
            .memoryCache(
                MemoryCache.Builder(BaseApplication.context)
                    .maxSizePercent(0.25) // 25%最大内存缓存
                    .build()
            )
            .diskCache(
                DiskCache.Builder()
                    .directory(
                        File(
                            BaseApplication.context.cacheDir,
                            "image_cache"
                        )
                    ) // 设置缓存目录为 /data/user/0/包名/cache/image_cache
                    .maxSizePercent(0.02) // 2%最大磁盘缓存
                    .build()
            )
            .build()
    }
}
