/*
 * Transformer variant that maps a byte array to a byte array, failing with TransformException.
 */
package convert;

public interface ByteTransformer extends Transformer {
    byte[] transformBytes(byte[] value) throws TransformException;
}
