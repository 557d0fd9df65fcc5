/*
 * Checked exception that converters throw when a value cannot be converted; the four constructors
 * mirror Exception's message and cause forms.
 */
package convert;

public class ConvertException extends Exception {

    private static final long SERIAL_VERSION_UID = 1L;

    public ConvertException() {
    }

    public ConvertException(String message) {
        super(message);
    }

    public ConvertException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConvertException(Throwable cause) {
        super(cause);
    }

}
