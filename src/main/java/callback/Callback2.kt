package callback

/**
 * A task that gives a value when invoked.
 */
fun interface Callback2<T> {
    operator fun invoke(): T
}
