package nullability;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qual.QualifierForLiterals;
import qual.DefaultFor;
import qual.SubtypeOf;
import qual.DefaultQualifierInHierarchy;
import qual.TypeUseLocation;
import qual.InvisibleQualifier;
import qual.LiteralKind;

/**
 * Default qualifier for lower bounds and the null literal.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierForLiterals(LiteralKind.NULL)
@DefaultFor(TypeUseLocation.LOWER_BOUND)
@SubtypeOf({})
@DefaultQualifierInHierarchy
@InvisibleQualifier
public @interface TypeUseDefaults {
}
