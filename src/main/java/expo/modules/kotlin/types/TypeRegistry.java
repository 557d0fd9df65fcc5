/*
 * Declares an empty final class with no members and no logic.
 */
package expo.modules.kotlin.types;

public final class TypeRegistry {}
