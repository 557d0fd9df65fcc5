/*
 * Checked exception that transformers throw when a value cannot be transformed; the four
 * constructors mirror Exception's message and cause forms.
 */
package convert;

public class TransformException extends Exception {

    private static final long SERIAL_VERSION_UID = 1L;

    public TransformException() {
    }

    public TransformException(String message) {
        super(message);
    }

    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransformException(Throwable cause) {
        super(cause);
    }

}
