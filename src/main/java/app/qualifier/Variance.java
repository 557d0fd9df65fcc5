/*
 * Checker Framework qualifier placed directly below Alias in its hierarchy. TargetLocations allows
 * it only on explicit lower and upper bounds, such as wildcard or type-variable bounds, and
 * RUNTIME retention keeps it visible to reflection.
 */
package app.qualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;

@Target({
        ElementType.TYPE_USE,  /// 任何类型都可以使用
        ElementType.TYPE_PARAMETER /// 类型参数可以使用
})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(Alias.class)
@TargetLocations({
        TypeUseLocation.EXPLICIT_LOWER_BOUND,
        TypeUseLocation.EXPLICIT_UPPER_BOUND
})
public @interface Variance {
}
