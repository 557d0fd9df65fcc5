/*
 * Transformer variant that maps a String to a String, failing with TransformException.
 */
package convert;

public interface StringTransformer extends Transformer {
    String transformString(String value) throws TransformException;
}
