/*
 * Converter variant that maps a String to a String, failing with ConvertException.
 */
package convert;

public interface StringConverter extends Converter {
    String convertString(String value) throws ConvertException;
}
