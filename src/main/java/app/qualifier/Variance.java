package app.qualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oh.f0_2;
import oh.g0_2;
import oh.i0_2;

/**
 * Runtime retention lets reflection read this on type uses, unlike Qualifier, which declares no
 * retention.
 */
@Target({
        ElementType.TYPE_USE,  /// 任何类型都可以使用
        ElementType.TYPE_PARAMETER /// 类型参数可以使用
})
@Retention(RetentionPolicy.RUNTIME)
@f0_2(Alias.class)
@g0_2({
        i0_2.EXPLICIT_LOWER_BOUND,
        i0_2.EXPLICIT_UPPER_BOUND
})
public @interface Variance {
}
