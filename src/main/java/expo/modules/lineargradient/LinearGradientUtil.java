/*
 * Holds no members, and its private constructor blocks any instantiation.
 */
package expo.modules.lineargradient;

public final class LinearGradientUtil {
  private LinearGradientUtil() {}
}
