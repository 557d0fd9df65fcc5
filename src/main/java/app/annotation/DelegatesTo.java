/*
 * Type-level annotation that names another annotation type; CLASS retention keeps it in class
 * files but not for reflection at run time.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DelegatesTo {

    Class<? extends Annotation> value();
}
