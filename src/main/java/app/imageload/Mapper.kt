package app.imageload

import coil3.request.Options

/**
 * An interface that converts data of one type into another.
 */
interface Mapper<T : Any, V : Any> {
    /**
     * Maps [data] to a value of type [V].
     *
     * @return The mapped value for [data] or null if it can't be mapped.
     */
    fun map(data: T, options: Options): V?
}
