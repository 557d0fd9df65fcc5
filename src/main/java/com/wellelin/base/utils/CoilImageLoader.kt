package com.wellelin.base.utils

import coil.ImageLoader
import coil.decode.f0_2
import coil.decode.s0_2
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.wellelin.base.BaseApplication
import java.io.File

/**
 * The init block runs on first access, so BaseApplication.context must already be set by then.
 */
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
                add(s0_2.b_2())
                add(coil.decode.q0_2.b_2())
                // API 28 (P) and above gets a different third decoder component.
                add(if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    f0_2.a_2()
                } else {
                    coil.decode.q_2.b_2()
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
