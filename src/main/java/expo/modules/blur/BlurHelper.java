/*
 * Final class with no members whose private constructor blocks outside instantiation.
 */
package expo.modules.blur;

public final class BlurHelper {
  private BlurHelper() {
  }
}
