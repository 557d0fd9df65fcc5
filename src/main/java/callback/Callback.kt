package callback

/**
 * A task that gives a value when invoked.
 */
fun interface Callback<T> {
    operator fun invoke(): T
}
