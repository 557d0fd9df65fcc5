/*
 * Final class with no members whose private constructor blocks outside instantiation.
 */
package expo.modules.audio;

public final class AudioHelper {
  private AudioHelper() {
  }
}
