/*
 * Polymorphic qualifier in the Alias hierarchy for type uses and type parameters; with no
 * Retention given, it defaults to CLASS.
 */
package app.qualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Target({
        ElementType.TYPE_USE,  /// 任何类型都可以使用
        ElementType.TYPE_PARAMETER /// 类型参数可以使用
})
@PolymorphicQualifier(Alias.class)
public @interface Qualifier {
}
