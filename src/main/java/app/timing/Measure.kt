package app.timing



/**
 * Measures the execution time of a code block and returns the duration in milliseconds.
 *
 * This utility function uses the platform's nanosecond clock to measure
 * how long the provided block of code takes to execute.
 *
 * @param code The code block to measure. It takes no parameters and returns Unit.
 * @return The execution time in milliseconds (with nanosecond precision).
 */
fun measureDuration(code: () -> Unit): Double {
  val startTime = System.nanoTime() // Start time
  code.invoke() // Execute the code block
  val endTime = System.nanoTime() // End time
  return (endTime - startTime) / TimeMark.NANOS_PER_MILLI // Convert to milliseconds
}

/**
 * Measures the execution time of a code block and returns both the function result and the execution duration.
 *
 * This utility function uses the platform's nanosecond clock to measure
 * how long the provided block of code takes to execute, while also capturing and returning
 * the result of the function.
 *
 * @param T The type of the result returned by the code block
 * @param code The code block to measure. It takes no parameters and returns a value of type T.
 * @return A Pair containing the result of the code block and the execution time in milliseconds.
 *         (result, duration_in_milliseconds)
 */
fun <T> measureWithResult(code: () -> T): Pair<T, Double> {
  val startTime = System.nanoTime()
  val result = code()
  val endTime = System.nanoTime()
  val durationInMillis = (endTime - startTime) / TimeMark.NANOS_PER_MILLI
  return Pair(result, durationInMillis)
}

/**
 * Measures the execution time of a code block and returns both the function result and the execution duration.
 *
 * This utility function uses the platform's nanosecond clock to measure
 * how long the provided block of code takes to execute, while also capturing and returning
 * the result of the function.
 *
 * @param T The type of the result returned by the code block
 * @param code The code block to measure. It takes no parameters and returns a value of type T.
 * @return A Pair containing the result of the code block and the execution time in milliseconds.
 */
fun <T> measureTimedResult(code: () -> T): Pair<T, Double> {
  val startTime = System.nanoTime()
  // Execute the code block and capture its result
  val result = code()
  // Capture end time
  val endTime = System.nanoTime()
  // Calculate duration in milliseconds
  val durationInMillis = (endTime - startTime) / TimeMark.NANOS_PER_MILLI
  return Pair(result, durationInMillis)
}
