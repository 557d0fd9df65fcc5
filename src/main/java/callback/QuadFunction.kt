package callback

/** A function of four arguments, for child-item click listeners. */
fun interface QuadFunction<in A, in B, in C, in D, out R> {
    operator fun invoke(a: A, b: B, c: C, d: D): R
}
