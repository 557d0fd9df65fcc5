/*
 * Orders objects by passing each through a StringConverter and comparing the results as
 * Comparable. Conversion failures are rethrown as IllegalArgumentException, since compare cannot
 * throw checked exceptions.
 */
package convert;

import java.util.Comparator;

public class ConverterComparator implements Comparator {
    
    private final StringConverter converter;
    
    @Deprecated
    public ConverterComparator() {
        // With no converter, compare throws NullPointerException on its first call.
        this.converter = null;
    }
    
    public ConverterComparator(StringConverter converter) {
        this.converter = converter;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        try {
            Comparable v1 = (Comparable) converter.convert(o1);
            Comparable v2 = (Comparable) converter.convert(o2);
            return v1.compareTo(v2);
        } catch (ConvertException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
}
