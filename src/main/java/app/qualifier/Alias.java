/*
 * Checker Framework qualifier at the top of its hierarchy: the empty SubtypeOf makes it the root,
 * and DefaultQualifierInHierarchy applies it to every unannotated type use.
 */
package app.qualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;

@Target({
        ElementType.TYPE_USE,  /// 任何类型都可以使用
        ElementType.TYPE_PARAMETER /// 类型参数可以使用

})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf({})
@DefaultQualifierInHierarchy
public @interface Alias {
    // Alias names attached to the annotated type; empty by default.
    String[] value() default {};
}
