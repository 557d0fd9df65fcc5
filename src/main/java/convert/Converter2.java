package convert;

/**
 * Works on untyped values and reports failure through the checked ConvertException.
 */
public interface Converter2 {
    Object convert(Object value) throws ConvertException;
}
