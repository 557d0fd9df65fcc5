/*
 * Converter variant that maps a byte array to a byte array, failing with ConvertException.
 */
package convert;

public interface ByteConverter extends Converter {
    byte[] convertBytes(byte[] value) throws ConvertException;
}
