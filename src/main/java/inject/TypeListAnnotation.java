/*
 * Meta-annotation, kept in class files but not at runtime, whose value lists annotation types;
 * GeneratesRootInput makes Hilt treat its uses as root inputs.
 */
package inject;

import dagger.hilt.GeneratesRootInput;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@GeneratesRootInput
public @interface TypeListAnnotation {
    Class<? extends Annotation>[] value();
}
