/*
 * Generic conversion contract from one object to another that can fail with a checked
 * ConvertException.
 */
package convert;

public interface Converter {
    Object convert(Object value) throws ConvertException;
}
