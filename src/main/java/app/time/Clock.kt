/*
 * Returns wall-clock time in milliseconds since the Unix epoch, read from
 * System.currentTimeMillis.
 */
package app.time

fun currentTimeMillis(): Long {
    return System.currentTimeMillis()
}
