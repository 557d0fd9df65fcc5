package glide.drawable

import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher

/**
 * Hands Glide a Drawable that is already loaded. loadData completes synchronously, so cleanup and
 * cancel have nothing to release or stop.
 */
internal class DrawableDataFetcher(
    private val drawable: Drawable
) : DataFetcher<Drawable> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        // The drawable is already available in memory, so just return it immediately
        callback.onDataReady(drawable)
    }

    override fun cleanup() {
        // No cleanup needed for in-memory drawable
    }

    override fun cancel() {
        // Cannot cancel in-memory drawable
    }

    /**
     * Must match the Drawable type the loader declares.
     */
    override fun getDataClass(): Class<Drawable> {
        return Drawable::class.java
    }

    override fun getDataSource(): DataSource {
        // The drawable is in memory, indicate it is from local source
        return DataSource.LOCAL
    }

}
