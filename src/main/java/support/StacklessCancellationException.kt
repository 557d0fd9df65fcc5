/*
 * Base cancellation exception whose fillInStackTrace installs the shared empty trace without
 * capturing frames.
 */
package support

import java.util.concurrent.CancellationException

abstract class StacklessCancellationException(
    message: String? = null,
) : CancellationException(message) {
    override fun fillInStackTrace(): Throwable {
        stackTrace = EmptyStackTrace
        return this
    }
}
