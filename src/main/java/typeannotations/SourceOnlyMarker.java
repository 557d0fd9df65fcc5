package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.InvisibleQualifier;

/**
 * This is an annotation that should appear in compile-time checking, but never appear in bytecode.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@SubtypeOf({})
@InvisibleQualifier
public @interface SourceOnlyMarker {
}
