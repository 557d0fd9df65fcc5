/*
 * Offers a static, argument-free initialize() entry point whose body is empty.
 */
package expo.modules.audio;

public final class AudioInitializer {
  public static void initialize() {
  }
}
