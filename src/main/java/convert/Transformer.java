/*
 * Generic transformation contract from one object to another that can fail with a checked
 * TransformException.
 */
package convert;

public interface Transformer {
    Object transform(Object value) throws TransformException;
}
