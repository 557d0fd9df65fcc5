/*
 * Runtime-retained annotation usable on fields, methods and parameters that also defines named int
 * constants from -1 to 15, each equal to the number in its name.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection read the annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface ValueConstants {

    int VALUE_NEG1 = -1;
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
    int VALUE_5 = 5;
    int VALUE_6 = 6;
    int VALUE_7 = 7;
    int VALUE_8 = 8;
    int VALUE_9 = 9;
    int VALUE_10 = 10;
    int VALUE_11 = 11;
    int VALUE_12 = 12;
    int VALUE_13 = 13;
    int VALUE_14 = 14;
    int VALUE_15 = 15;
}
