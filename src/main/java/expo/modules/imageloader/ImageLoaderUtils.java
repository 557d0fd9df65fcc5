/*
 * Declares a final class whose private constructor prevents instantiation.
 */
package expo.modules.imageloader;

public final class ImageLoaderUtils {
  private ImageLoaderUtils() {
  }
}
